/*
 * Immutable serial descriptor built from a SerialDescriptorBuilder. The builder's lists are copied
 * into parallel arrays indexed by element position, and the constructor also builds a name set and
 * a name-to-index map. Accessors index those arrays directly. Equality and toString walk positions
 * 0 to elementsCount.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.IndexingIterable;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SerialDescriptorImpl implements SerialDescriptor, DescriptorMarker {
    public final List annotations;
    public final SerialDescriptor[] elementDescriptors;
    /**
     * Supplied by the caller rather than taken from the name count. toString, equals and
     * MultiFunction.describe index the arrays up to this count, so it must not exceed their
     * lengths.
     */
    public final int elementsCount;
    public final List[] elementAnnotations;
    public final Lazy hashCodeLazy;
    public final Map indices;
    public final SerialKind kind;
    public final String[] names;
    public final String serialName;
    public final SerialDescriptor[] typeParameterDescriptors;

    /**
     * Duplicate element names collapse to a single entry here.
     */
    public final HashSet elementNameSet;

    public SerialDescriptorImpl(String serialName, SerialKind kind, int elementsCount, List list, SerialDescriptorBuilder serialDescriptorBuilder) {
        Intrinsics.checkNotNullParameter(serialName, "serialName");
        this.serialName = serialName;
        this.kind = kind;
        this.elementsCount = elementsCount;
        this.annotations = serialDescriptorBuilder.annotations;
        ArrayList elementNames = serialDescriptorBuilder.names;
        Intrinsics.checkNotNullParameter(elementNames, "<this>");
        // mapCapacity turns the name count into a HashSet capacity large enough to hold every name
        // without rehashing.
        HashSet nameSet = new HashSet(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(elementNames, 12)));
        CollectionsKt.toCollection(elementNames, nameSet);
        this.elementNameSet = nameSet;
        this.names = (String[]) elementNames.toArray(new String[0]);
        this.elementDescriptors = ArrayUtils.toDescriptorArray(serialDescriptorBuilder.descriptors);
        this.elementAnnotations = (List[]) serialDescriptorBuilder.elementAnnotations.toArray(new List[0]);
        ArrayList elementOptionality = serialDescriptorBuilder.optionals;
        Intrinsics.checkNotNullParameter(elementOptionality, "<this>");
        boolean[] zArr = new boolean[elementOptionality.size()];
        int index = 0;
        for (Object element : elementOptionality) {
            zArr[index] = ((Boolean) element).booleanValue();
            index++;
        }
        String[] strArr = this.names;
        Intrinsics.checkNotNullParameter(strArr, "<this>");
        // Pairs each name with its position, so names ["id", "name"] give the map {id=0, name=1}.
        // If a name repeats, toMap keeps its last position.
        IndexingIterable indexedNames = new IndexingIterable(new LambdaProxy(strArr, 5));
        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(indexedNames, 10));
        for (IndexedValue indexedObj : (Iterable<IndexedValue>) indexedNames) {
            Object value = indexedObj.getValue();
            Integer position = indexedObj.getIndex();
            pairs.add(new Pair(value, position));
        }
        this.indices = MapsKt.toMap(pairs);
        this.typeParameterDescriptors = ArrayUtils.toDescriptorArray(list);
        // The hash is computed on the first hashCode call and reused after that.
        this.hashCodeLazy = LazyKt.lazy(new LambdaProxy(this, 7));
    }

    @Override
    public final SerialKind kind() {
        return this.kind;
    }

    @Override
    public final int elementsCount() {
        return this.elementsCount;
    }

    @Override
    public final String serialName() {
        return this.serialName;
    }

    @Override
    public final String getElementName(int index) {
        // An index outside 0 to names.length-1 throws ArrayIndexOutOfBoundsException.
        return this.names[index];
    }

    @Override
    public final Set getElementNames() {
        return this.elementNameSet;
    }

    @Override
    public final boolean equals(Object other) {
        // Only another SerialDescriptorImpl can be equal. It must match on serial name, type
        // parameters and element count. Each element is then compared only by its serial name and
        // kind, not recursively; annotations and element names are not compared.
        if (this == other) {
            return true;
        }
        if (!(other instanceof SerialDescriptorImpl) || !Intrinsics.areEqual(serialName(), ((SerialDescriptor) other).serialName()) || !Arrays.equals(this.typeParameterDescriptors, ((SerialDescriptorImpl) other).typeParameterDescriptors) || elementsCount() != ((SerialDescriptor) other).elementsCount()) {
            return false;
        }
        int howManyChildren = elementsCount();
        for (int childIndex = 0; childIndex < howManyChildren; childIndex++) {
            if (!Intrinsics.areEqual(getElementDescriptor(childIndex).serialName(), ((SerialDescriptor) other).getElementDescriptor(childIndex).serialName()) || !Intrinsics.areEqual(getElementDescriptor(childIndex).kind(), ((SerialDescriptor) other).getElementDescriptor(childIndex).kind())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final SerialDescriptor getElementDescriptor(int index) {
        return this.elementDescriptors[index];
    }

    @Override
    public final int hashCode() {
        // Boxed by the lazy holder, so it is unboxed through Number.
        return ((Number) this.hashCodeLazy.getValue()).intValue();
    }

    @Override
    public final String toString() {
        Iterable intRange = RangesKt.until(0, this.elementsCount);
        // A limit of -1 means no truncation, so "..." is never added. Serial name "User" with
        // elements id and name gives "User(id: kotlin.Int, name: kotlin.String)".
        return CollectionsKt.joinToString(intRange, ", ", this.serialName + '(', ")", -1, "...", (Function1) new MultiFunction(this, 12));
    }
}
