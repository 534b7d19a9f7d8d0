/*
 * Wraps one shared Gson instance to convert between JSON and objects, with the target type given
 * as a Type, a Class or a class name. It also adds reflection helpers that read, write and copy
 * fields by name. findField sees public fields only, while findDeclaredField walks each class's
 * own declared fields up the superclass chain. The getters make a found field accessible before
 * reading it and return null when the field is missing or access fails, and the setters do nothing
 * when the target, name or field is missing. copyFields chains the getter and setter to fill each
 * public field of the target from the same-named field of the origin.
 */
package unnamed

import timber.log.Timber

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

object ReflectJsonUtils {

    /**
     * Shared by every fromJson and toJson call; a single Gson instance can be reused across
     * threads.
     */
    val gson: Gson = Gson()

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, type: Type?): T {
        return gson.fromJson(json, type)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, classOfT: Class<T>?): T {
        return gson.fromJson(json, classOfT)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, className: String?): T {
        // An unknown class name leaves type null, and that null type is still handed to the Type
        // overload. A null className makes !! throw, and that exception is rethrown.
        var type: Type? = null
        kotlin.runCatching {
            type = Class.forName(className!!)
        }.onFailure {
            when (it) {
                is ClassNotFoundException -> {
                    type = null
                }
                else -> throw it
            }
        }
        // Resolves to the Type overload because type is declared as Type?, so T is whatever the
        // caller expects and is not checked here.
        return fromJson(json, type)
    }

    @JvmStatic
    fun toJson(o: Any?): String {
        // Gson serializes a null argument as the JSON literal null.
        return gson.toJson(o)
    }

    /**
     * 제네릭 타입컨버트 유틸리티
     *
     * @param <T>
     * @return
     */
    inline fun <reified T> getTypeToken(): Type {
        // T is reified, so the token holds the caller's concrete type.
        return object : TypeToken<T>() {}.type
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getFieldValue(classOf: Class<*>, field: String): Any? {

        try {
            val f = findField(classOf, field)
            if (f != null) {
                if (!f.isAccessible) {
                    f.isAccessible = true
                }
                // Field.get ignores its argument for a static field, so passing the Class object
                // returns a public static field's value.
                return f.get(classOf)
            }
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalAccessException")
        }
        return null
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getFieldValue(obj: Any, field: String): Any? {
        try {
            // Uses the object's runtime class, so a public field inherited from any superclass is
            // found and read from obj.
            val f = findField(obj.javaClass, field)
            if (f != null) {
                if (!f.isAccessible) {
                    f.isAccessible = true
                }
                return f.get(obj)
            }
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalAccessException")
        }
        return null
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getDeclaredFieldValue(classOf: Class<*>, field: String): Any? {
        try {
            // Unlike getFieldValue, this also reaches private and protected fields, because
            // findDeclaredField searches each class's own declarations and the field is then made
            // accessible.
            val f = findDeclaredField(classOf, field)
            if (f != null) {
                if (!f.isAccessible) {
                    f.isAccessible = true
                }
                return f.get(classOf)
            }
        } catch (e: IllegalArgumentException) {
            Timber.e("IllegalArgumentException| IllegalAccessException")
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalArgumentException| IllegalAccessException")
        }
        return null
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getDeclaredFieldValue(obj: Any, field: String): Any? {
        try {
            val f = findDeclaredField(obj.javaClass, field)
            if (f != null) {
                if (!f.isAccessible) {
                    f.isAccessible = true
                }
                return f.get(obj)
            }
        } catch (e: IllegalArgumentException) {
            Timber.e("IllegalArgumentException| IllegalAccessException")
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalArgumentException| IllegalAccessException")
        }
        return null
    }

    /**
     * Returns only the fields declared on classOf itself, copied into a new array; inherited
     * fields are not included.
     */
    fun findDeclaredFields(classOf: Class<*>): Array<Field?> = arrayOf(*classOf.declaredFields)

    @Throws(NoSuchMethodException::class)
    fun getMethod(classOf: Class<*>, name: String, vararg parameterTypes: Class<*>): Method =
        classOf.getMethod(name, *parameterTypes)

    fun findDeclaredField(classOf: Class<*>?, field: String): Field? {
        var classOf = classOf
        // Walks from classOf up through each superclass until the name is found, logging each
        // miss. For example, a field declared on a grandparent logs two misses first; after Object
        // the method returns null.
        while (classOf != null) {
            try {
                return classOf.getDeclaredField(field)
            } catch (e: NoSuchFieldException) {
                Timber.e("NoSuchFieldException")
            }
            classOf = classOf.superclass
        }
        return null
    }

    /**
     * Class.getField itself searches public fields of superclasses and interfaces. For a missing
     * name on a class whose superclass extends Object, the loop logs three misses and returns
     * null.
     */
    fun findField(classOf: Class<*>?, field: String): Field? {
        var classOf = classOf
        while (classOf != null) {
            try {
                return classOf.getField(field)
            } catch (e: NoSuchFieldException) {
                Timber.e("NoSuchFieldException :$e: $field")
            }
            classOf = classOf.superclass;
        }
        return null
    }

    fun setFieldValue(target: Any?, name: String?, value: Any?) {
        if (target == null || name == null) return
        try {
            val f = findField(target.javaClass, name)
            if (f != null) {
                // Writes through Field.set on the public field found by findField; unlike the
                // getters, this does not call setAccessible.
                f[target] = value
            }
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalAccessException")
        }
    }

    fun setFieldValue(target: Any?, name: String?, value: Int) {
        if (target == null || name == null) return
        try {
            val f = findField(target.javaClass, name)
            if (f != null) {
                // The Int is boxed here, and Field.set unboxes it when the field is a primitive
                // int.
                f[target] = value
            }
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalAccessException")
        }
    }

    /**
     * Behaves like the String setter but returns target, which is unchanged when target or name is
     * null. It also logs the field's value read back after the write.
     */
    fun setFieldValue1(target: Any?, name: String?, value: String?): Any? {
        if (target == null || name == null) return target
        try {
            val f = findField(target.javaClass, name)
            if (f != null) {
                f[target] = value
            }
            Timber.d("f.get%s", f?.get(target))
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalAccessException")
        }
        return target
    }

    fun setFieldValue(target: Any?, name: String?, value: String?) {
        if (target == null || name == null) return
        try {
            // Logs the target's class at error level on each call, before the lookup.
            Timber.e("setFieldValue: %s", target.javaClass)
            val f = findField(target.javaClass, name)
            if (f != null) {
                f[target] = value
            }
        } catch (e: IllegalAccessException) {
            Timber.e("IllegalAccessException: $e")
        }
    }

    fun <T> copyFields(origin: Any, target: Any) {
        // Iterates the target's public fields, including inherited ones, and reads each by name
        // from origin. A name that origin lacks yields null, and that null is written to the
        // target field.
        val fields = target.javaClass.fields
        for (field in fields) {
            val fieldName = field.name
            val originFieldValue = getFieldValue(origin, fieldName)
            setFieldValue(target, fieldName, originFieldValue)
        }
    }

}
