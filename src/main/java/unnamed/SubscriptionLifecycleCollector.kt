/*
 * Maps a subscriber count to sharing commands: any subscriber starts sharing at once, while zero
 * waits startTimeout, then stops and resets the replay cache.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand as FlowState

class SubscriptionLifecycleCollector(val options: SubscriptionOptions) {
    suspend fun collect(collector: FlowCollector<FlowState>, subscriptionCount: Int) {
        if (subscriptionCount > 0) {
            collector.emit(FlowState.START)
        } else {
            delay(options.startTimeout)
            // When stopTimeout is zero, the plain STOP step is skipped and the reset follows at
            // once.
            if (options.stopTimeout > 0) {
                collector.emit(FlowState.STOP)
                delay(options.stopTimeout)
            }
            collector.emit(FlowState.STOP_AND_RESET_REPLAY_CACHE)
        }
    }
}
