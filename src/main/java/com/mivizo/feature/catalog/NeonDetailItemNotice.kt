/*
 * Renders a notice line in a lazy list item, with classId choosing its form and noticeIsError
 * adjusting it. Ids 0 and 1 expect notice to be a String, and any other id treats it as
 * request-screen state.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

class NeonDetailItemNotice(
    private val classId: Int,
    private val notice: Any?,
    private val noticeIsError: Boolean,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when (classId) {
            // The notice row is capped at 504dp wide, and the error flag is passed through.
            0 -> NNoticeRow(
                message = (notice as String),
                error = noticeIsError,
                modifier = Modifier.widthIn(max = 504.dp),
            )
            // Errors are drawn larger, at 18sp instead of 15sp, in the muted color.
            1 -> Text(
                text = (notice as String),
                color = Muted,
                fontSize = if (noticeIsError) 18.sp else 15.sp,
            )
            else -> {
                // Here the flag picks the header text. True shows searching or results text,
                // depending on RequestsState.searching, and false shows the top header. notice is
                // cast only in the true case.
                val message = if (noticeIsError) {
                    if ((notice as RequestsState).searching) R.string.requests_searching else R.string.requests_results
                } else R.string.requests_top
                Text(
                    text = stringResource(message),
                    color = Cyan,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        }
    }
}
