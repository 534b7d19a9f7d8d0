/*
 * Merges several flows into one channel by collecting every source at once, each in its own
 * coroutine, so values from different sources interleave in arrival order. ChannelFlow calls
 * create when operators such as buffer or flowOn fuse in a new context, capacity or overflow
 * policy. It calls produceImpl to start the producer, whose collectTo body feeds the channel.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.flow.internal.flowProduce
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class LimitedFlowMerge<T>(
    private val sources: Iterable<Flow<T>>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.OPTIONAL_CHANNEL,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> {
        return LimitedFlowMerge(
            sources,
            context,
            capacity,
            onBufferOverflow
        )
    }

    override suspend fun collectTo(scope: ProducerScope<T>) {
        val collector = SendingCollector(scope)

        // Each collection is a child of the producer scope, so the channel closes only after every
        // source completes, and a failure in any source cancels the others.
        for (flow in sources) {
            scope.launch { flow.collect(collector) }
        }
    }

    override fun produceImpl(scope: CoroutineScope): ReceiveChannel<T> {
        return scope.flowProduce(
            context,
            capacity,
            collectToFun
        )
    }
}
