package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

// suspend 함수 emit 을 Continuation 을 받는 Function3 로 참조
val emitFunction =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
