/*
 * Fills a lazy list from the captured request state. It can add a leading item built from f$3, the
 * user's mine rows followed by a fixed item, an empty-result item, and then one row per entry of
 * f$2. When f$0 is true, only the leading item and the f$2 rows can appear; when it is false, the
 * mine block and the empty item become possible. Both row groups receive the callback f$4.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.core.`SimpleActor$1`

public class `NeonTvUiKt$$ExternalSyntheticLambda95` : Function1<Any?, Any?> {
    @JvmField public val `f$0`: Boolean
    @JvmField public val `f$1`: RequestsState
    @JvmField public val `f$2`: List<*>
    @JvmField public val `f$3`: String
    @JvmField public val `f$4`: Function2<RequestTitle, Boolean, Unit>

    public constructor(z: Boolean, requestsState: RequestsState, list: List<*>, str: String, function2: Function2<RequestTitle, Boolean, Unit>) {
        this.`f$0` = z
        this.`f$1` = requestsState
        this.`f$2` = list
        this.`f$3` = str
        this.`f$4` = function2
    }

    override fun invoke(obj: Any?): Any? {
        val lazyListIntervalContent = obj as LazyListIntervalContent
        // The leading item appears only when f$0 is set, no search is running and f$2 is empty.
        if (this.`f$0` && !this.`f$1`.searching && this.`f$2`.isEmpty()) {
            LazyListIntervalContent.`item$default`(lazyListIntervalContent, null,
                    ComposableLambdaImpl(-44374988, `SunsetAppUiKt$BrandButton$2`(this.`f$3`, 1), true), 3)
        }
        val function2 = this.`f$4`
        // The fixed lambda_3 item follows the mine rows and is added only when mine is non-empty.
        if (!this.`f$0` && !this.`f$1`.mine.isEmpty()) {
            val mine = this.`f$1`.mine
            lazyListIntervalContent.items(mine.size,
                    `SimpleActor$1`(`HomeRows$$ExternalSyntheticLambda2`(17), 25, mine),
                    `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$3`(10, mine),
                    ComposableLambdaImpl(-632812321, `PhoneRequestsKt$PhoneRequests$lambda$24$lambda$23$$inlined$items$default$4`(mine, function2, 1), true))
            LazyListIntervalContent.`item$default`(lazyListIntervalContent, null, `ComposableSingletons$NeonTvUiKt`.lambda_3, 3)
        }
        // Added only once loading has finished with f$2 empty; if mine is also non-empty, it comes
        // after the mine block.
        if (!this.`f$0` && this.`f$1`.loaded && this.`f$2`.isEmpty()) {
            LazyListIntervalContent.`item$default`(lazyListIntervalContent, null, `ComposableSingletons$NeonTvUiKt`.lambda_4, 3)
        }
        // The f$2 rows always come last and add nothing when the list is empty; each row also
        // receives f$1.
        lazyListIntervalContent.items(this.`f$2`.size,
                `SimpleActor$1`(`HomeRows$$ExternalSyntheticLambda2`(18), 26, this.`f$2`),
                `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$3`(11, this.`f$2`),
                ComposableLambdaImpl(-632812321, `PhoneRequestsKt$PhoneRequests$lambda$24$lambda$23$$inlined$items$default$8`(this.`f$2`, this.`f$1`, function2, 1), true))
        return Unit
    }
}
