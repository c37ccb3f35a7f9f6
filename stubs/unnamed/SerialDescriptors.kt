// Stand-ins for kotlinx.serialization's descriptor types and builder, under the names SerialDescriptorImpl, MultiFunction and SettingsActionTask use.
package unnamed

interface SerialDescriptor {
    fun serialName(): String
    fun kind(): SerialKind?
    fun elementsCount(): Int
    fun getElementName(index: Int): String
    fun getElementDescriptor(index: Int): SerialDescriptor
}

typealias Descriptor = SerialDescriptor

interface SerialKind

enum class DescriptorKind : SerialKind { SUBTYPES }

interface DescriptorMarker {
    fun getElementNames(): Set<*>
}

class AnnotationList : ArrayList<Annotation>()

class SerialDescriptorBuilder {
    @JvmField var annotations = AnnotationList()
    @JvmField val names = ArrayList<String>()
    @JvmField val descriptors = ArrayList<SerialDescriptor>()
    @JvmField val elementAnnotations = ArrayList<List<Annotation>>()
    @JvmField val optionals = ArrayList<Boolean>()
}

/** A serializer that hands its annotations to the descriptor built for it. */
open class AnnotationHolder {
    @JvmField var descriptor = AnnotationList()
}

typealias ClassSerializer = AnnotationHolder

/** MultiFunction kind 13 is the builder action that a class serializer's descriptor is built with. */
typealias DescriptorBuilder = MultiFunction

abstract class DescriptorBase(@JvmField val names: Array<String>) {
    abstract fun getElementDescriptor(index: Int): SerialDescriptor
}

object DescriptorUtils {
    @JvmStatic
    fun buildDescriptor(serialName: String, kind: SerialKind, typeParameters: Array<Descriptor>, builderAction: (SerialDescriptorBuilder) -> Any?): SerialDescriptor {
        val builder = SerialDescriptorBuilder()
        builderAction(builder)
        return SerialDescriptorImpl(serialName, kind, builder.names.size, typeParameters.toList(), builder)
    }
}
