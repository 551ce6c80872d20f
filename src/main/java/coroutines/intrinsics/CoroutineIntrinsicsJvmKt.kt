/*
 * Builds a coroutine from a suspending extension lambda without starting it or passing it through
 * an interceptor; intercepted() gives the dispatcher-wrapped form. The completion first goes
 * through probeCoroutineCreated. A lambda compiled as BaseContinuationImpl makes its own
 * continuation via create. Any other function is wrapped in a small state machine whose label goes
 * 0 to 1 to 2: state 0 runs the function once with receiver, state 1 passes on the value it
 * resumes with, and any later resume is an error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.intrinsics

import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl as ContextContinuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl as ContinuationNoContext
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Creates an unintercepted coroutine with receiver type [R] and result type [T] without starting it.
 * A suspending function that is not a [BaseContinuationImpl] is wrapped in a continuation
 * that invokes it once with [receiver].
 */
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas already have a state machine, so create builds the continuation
    // directly.
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        // The restricted base class is used only with an empty context; any other context gets the
        // context-carrying class, which is the one intercepted() can unwrap.
        if (context === EmptyCoroutineContext)
            object : ContinuationNoContext(probeCompletion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            // The label moves before the call, so a resume after the function
                            // suspends enters state 1 rather than running it again.
                            label = 1
                            // An exception passed into the very first resume is rethrown here
                            // before the function is invoked.
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            // When the function suspended, the value it later resumes with arrives
                            // here and is returned to the completion; e.g. a function that returns
                            // 5 after one suspension ends here with 5.
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        else
            object : ContextContinuation(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            // Same order as the empty-context case: the label moves first so a
                            // resume lands in state 1.
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            // The resumed value or exception is passed on and the label closes the
                            // machine.
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Returns the intercepted continuation when this is a [ContextContinuation] that has one,
 * otherwise this continuation itself.
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContextContinuation)?.intercepted() ?: this) as Continuation<T>
