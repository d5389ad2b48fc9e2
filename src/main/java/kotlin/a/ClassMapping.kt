@file:JvmName("a")

package kotlin.a

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public val <T : Any> KClass<T>.a: Class<T>
    /**
     * Returns the class unchanged, so a primitive class stays primitive.
     */
    @JvmName("a")
    get() = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass as Class<T>

@Suppress("UNCHECKED_CAST")
public val <T : Any> KClass<T>.b: Class<T>
    @JvmName("b")
    get() {
        val jClass = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
        // primitive classes are mapped to their wrapper classes
        return if (jClass.isPrimitive)
            // Every primitive name is listed. The else branch only returns the class unchanged.
            when (jClass.name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.javaObjectType
                else -> jClass
            } as Class<T>
        else
            jClass as Class<T>
    }
