package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Descriptor built once from a builder; names, elementDescriptors and elementAnnotations are
 * indexed by element position.
 */
public final class SerialDescriptorImpl implements SerialDescriptor, DescriptorMarker {
    public final List annotations;
    public final SerialDescriptor[] elementDescriptors;
    public final int elementsCount;
    public final List[] elementAnnotations;
    public final LazyValue hashCodeLazy;
    public final Map indices;
    public final SerialKind kind;
    public final String[] names;
    public final String serialName;
    public final SerialDescriptor[] typeParameterDescriptors;

    public final HashSet elementNameSet;

    /**
     * elementsCount is taken as given and not checked against the builder's lists, though toString
     * and equals iterate by it.
     */
    public SerialDescriptorImpl(String serialName, SerialKind kind, int elementsCount, List list, SerialDescriptorBuilder serialDescriptorBuilder) {
        Intrinsics.checkParameter(serialName, "serialName");
        this.serialName = serialName;
        this.kind = kind;
        this.elementsCount = elementsCount;
        this.annotations = serialDescriptorBuilder.annotations;
        ArrayList elementNames = serialDescriptorBuilder.names;
        Intrinsics.checkParameter(elementNames, "<this>");
        // Duplicate element names collapse in this set but stay in names.
        HashSet nameSet = new HashSet(ResultKt.mapCapacity(Iterables.collectionSizeOrDefault(elementNames, 12)));
        CollectionUtils.addAll(elementNames, nameSet);
        this.elementNameSet = nameSet;
        this.names = (String[]) elementNames.toArray(new String[0]);
        this.elementDescriptors = ArrayUtils.toDescriptorArray(serialDescriptorBuilder.descriptors);
        this.elementAnnotations = (List[]) serialDescriptorBuilder.elementAnnotations.toArray(new List[0]);
        ArrayList elementOptionality = serialDescriptorBuilder.optionals;
        Intrinsics.checkParameter(elementOptionality, "<this>");
        boolean[] zArr = new boolean[elementOptionality.size()];
        int index = 0;
        for (Object element : elementOptionality) {
            zArr[index] = ((Boolean) element).booleanValue();
            index++;
        }
        String[] strArr = this.names;
        Intrinsics.checkParameter(strArr, "<this>");
        // indices maps each name to its position, e.g. ["x", "y"] gives {x=0, y=1}.
        IndexingIterable indexedNames = new IndexingIterable(new LambdaProxy(strArr, 5));
        ArrayList pairs = new ArrayList(Iterables.collectionSizeOrDefault(indexedNames, 10));
        for (IndexedEntry indexedObj : (Iterable<IndexedEntry>) indexedNames) {
            Object value = indexedObj.value;
            Integer position = indexedObj.index;
            pairs.add(new LabelValue(value, position));
        }
        this.indices = MapUtils.toMap(pairs);
        this.typeParameterDescriptors = ArrayUtils.toDescriptorArray(list);
        // The hash code is computed on first use and then reused.
        this.hashCodeLazy = ArrayHelper.lazy(new LambdaProxy(this, 7));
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
        return this.names[index];
    }

    @Override
    public final Set getElementNames() {
        return this.elementNameSet;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equal needs the same serial name, type parameters and element count; element names and
        // annotations are not compared.
        if (!(other instanceof SerialDescriptorImpl) || !Intrinsics.equalValues(serialName(), ((SerialDescriptor) other).serialName()) || !Arrays.equals(this.typeParameterDescriptors, ((SerialDescriptorImpl) other).typeParameterDescriptors) || elementsCount() != ((SerialDescriptor) other).elementsCount()) {
            return false;
        }
        int howManyChildren = elementsCount();
        for (int childIndex = 0; childIndex < howManyChildren; childIndex++) {
            // Elements match by their descriptors' serial names and kinds only.
            if (!Intrinsics.equalValues(getElementDescriptor(childIndex).serialName(), ((SerialDescriptor) other).getElementDescriptor(childIndex).serialName()) || !Intrinsics.equalValues(getElementDescriptor(childIndex).kind(), ((SerialDescriptor) other).getElementDescriptor(childIndex).kind())) {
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
        return ((Number) this.hashCodeLazy.getValue()).intValue();
    }

    @Override
    public final String toString() {
        // Example output: "Point(x: kotlin.Int, y: kotlin.Int)", each element formatted by
        // MultiFunction kind 12.
        Iterable intRange = Identity.rangeUntil(0, this.elementsCount);
        StringBuilder sb = HashCodeHelper.appendWithOpen(new StringBuilder(), this.serialName, '(');
        return CollectionUtils.joinToString(intRange, ", ", sb, ")", new MultiFunction(this, 12), 24);
    }
}
