/*
 * Builds WorkRequestImpl objects whose input merger defaults to OverwritingInputMerger, which the
 * builder sets on its spec when it is created. The request then takes the builder's id, spec and
 * tags.
 */
package app.work

import androidx.work.OverwritingInputMerger

class WorkRequestImpl(
    builder: WorkRequestImpl.Builder,
) : WorkRequestBase(builder.id, builder.spec, builder.tags) {

    class Builder(
        klass: Class<out androidx.work.c_2>,
    ) : WorkRequestBase.RequestBuilder<WorkRequestImpl.Builder, WorkRequestImpl>(klass) {
        init {
            spec.inputMergerClassName = OverwritingInputMerger::class.java.name
        }

        override fun createRequest(): WorkRequestImpl {
            return WorkRequestImpl(this)
        }

        /**
         * Returning this lets chained base-class setters keep the Builder type.
         */
        override fun self(): WorkRequestImpl.Builder {
            return this
        }
    }
}
