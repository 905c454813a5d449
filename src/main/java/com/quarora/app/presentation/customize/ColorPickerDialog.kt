/*
 * Shows a dialog of eighteen fixed colour swatches laid out in rows of six, with a ring on the one
 * equal to the current colour, and a Cancel link below. The dialog never hides itself: both a pick
 * and a dismissal only call back, and the caller ends it by no longer composing it.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/** The accent colours offered, as ARGB. */
private val PickerColors = listOf(
    0xFFFFFFFF, 0xFFE040FB, 0xFF9C4DFF, 0xFF6D28D9, 0xFF8B5CF6, 0xFFFF2E9A,
    0xFFFF7BAC, 0xFFFF3B44, 0xFFFF991F, 0xFFFFB900, 0xFFFACC15, 0xFF22C55E,
    0xFF0F9D8A, 0xFF24B7C5, 0xFF00E5FF, 0xFF3B82F6, 0xFF9CA3AF, 0xFF111827,
).map { it.toInt() }

/**
 * A grid of colour swatches; [initialColor] is ringed. Tapping a swatch passes its ARGB value to
 * [onColorSelected]; dismissing calls [onDismiss].
 */
@Composable
fun ColorPickerDialog(initialColor: Int, onDismiss: () -> Unit, onColorSelected: (Int) -> Unit) {
    // Dialog calls onDismiss on a back press or a tap outside the card.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color(0xFF151519)) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(text = "Choose a color", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.height(16.dp))
                // chunked(6) splits the 18 colours into three rows of six, spread edge to edge by
                // SpaceBetween.
                PickerColors.chunked(6).forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        // The ring is drawn before padding(4.dp), so it encloses a 4 dp gap around
                        // the colour disc, and it is thicker and brighter only for an exact ARGB
                        // match, so a colour not in the list gets no ring. The label prints the
                        // Int as eight hex digits, so 0xFFE040FB reads Color #FFE040FB.
                        row.forEach { argb ->
                            Box(
                                modifier = Modifier
                                    .size(34.dp)
                                    .border(if (argb == initialColor) 3.dp else 1.dp, Color.White.copy(alpha = if (argb == initialColor) 0.9f else 0.3f), CircleShape)
                                    .padding(4.dp)
                                    .background(Color(argb), CircleShape)
                                    .clickable { onColorSelected(argb) }
                                    .semantics { contentDescription = "Color #%08X".format(argb) }
                            )
                        }
                    }
                }
                // Gap between the swatch rows and Cancel.
                Spacer(modifier = Modifier.height(12.dp))
                // clickable comes before padding, so the 8 dp padding is part of the tap area, and
                // align(End) puts Cancel at the right.
                Text(
                    text = "Cancel",
                    modifier = Modifier.align(androidx.compose.ui.Alignment.End).clickable(onClick = onDismiss).padding(8.dp),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp,
                )
            }
        }
    }
}
