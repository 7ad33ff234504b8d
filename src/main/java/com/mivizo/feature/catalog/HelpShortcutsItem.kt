/*
 * Renders a rounded panel of help shortcuts. A title comes first, then one bulleted row for each
 * entry of the help_shortcuts string array, in array order. If the array is empty, only the title
 * is shown.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.HelpShortcutsItem() {
        // Clip comes before background so the NPanel fill follows the 12dp rounded corners.
        // Padding comes last, so it insets the content inside that fill.
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(NPanel).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp)
        ) {
            Text(stringResource(R.string.help_shortcuts_title), style = NType.label)
            // Entries are read from resources during composition and shown as they are, with no
            // splitting or formatting.
            LocalResources.current.getStringArray(R.array.help_shortcuts).forEach { line ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Because the row uses top alignment, the bullet stays beside the first line
                    // when an entry wraps.
                    Text("•", style = NType.caption.copy(color = NCyan, fontWeight = FontWeight.Bold))
                    Text(line, style = NType.caption.copy(color = NText))
                }
            }
        }
}
