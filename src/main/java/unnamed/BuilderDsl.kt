/*
 * Wraps a ValueMessage builder: += passes a value to the builder's setValue, and build returns the
 * built message.
 */
package unnamed

import l.c.c.h_2

/** DSL wrapper around a [ValueMessage.Builder]. */
class BuilderDsl private constructor(private val builder: ValueMessage.Builder) {

    fun build(): ValueMessage {
        return builder.build()
    }

    operator fun plusAssign(value: h_2) {
        builder.setValue(value)
    }

    companion object {
        /**
         * The constructor is private, so this factory is the only way to get an instance.
         */
        fun create(builder: ValueMessage.Builder): BuilderDsl {
            return BuilderDsl(builder)
        }
    }

}
