@file:JvmName("a")

package kotlin.a

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public val <T : Any> KClass<T>.a: Class<T>
    /**
     * Returns the class unchanged, so a primitive class stays primitive.
     */
    @JvmName("a")
    get() = (this as kotlin.a.b.b).a() as Class<T>

@Suppress("UNCHECKED_CAST")
public val <T : Any> KClass<T>.b: Class<T>
    @JvmName("b")
    get() {
        val jClass = (this as kotlin.a.b.b).a()
        // primitive classes are mapped to their wrapper classes
        return if (jClass.isPrimitive)
            // Every primitive name is listed. The else branch only returns the class unchanged.
            when (jClass.name) {
                "boolean" -> java.lang.Boolean::class.java
                "char" -> java.lang.Character::class.java
                "byte" -> java.lang.Byte::class.java
                "short" -> java.lang.Short::class.java
                "int" -> java.lang.Integer::class.java
                "float" -> java.lang.Float::class.java
                "long" -> java.lang.Long::class.java
                "double" -> java.lang.Double::class.java
                "void" -> java.lang.Void::class.java
                else -> jClass
            } as Class<T>
        else
            jClass as Class<T>
    }
