/*
 * Compose dialogs for choosing the contacts a home-screen widget will show: one contact, a
 * left/right pair, or up to four slots. Each dialog holds no selection state of its own. It draws
 * whatever ContactWidgetConfig values the caller passes in and reports taps through callbacks, so
 * the caller must store each picked contact and recompose the dialog with the new values. All
 * three dialogs build their slots from ContactPickerPreview, which draws a plus sign, a photo or
 * initials in a circle, and they take the slot's badge drawable from badgeIconFor. Cancel and the
 * platform dismiss gestures both go to onDismiss, while the check-mark button calls onSave only
 * when at least one slot is filled.
 */
package com.quarora.app.presentation.main

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.quarora.app.R
import com.quarora.app.presentation.widgets.contact.ContactWidgetConfig

/**
 * Single-slot dialog. Tapping the circle calls onPickContact and nothing else, so the subtitle,
 * label and save button only change once the caller passes a non-null selectedContact back in.
 */
@Composable
fun ContactConfigDialog(
    widgetInfo: WidgetInfo,
    selectedContact: ContactWidgetConfig?,
    onPickContact: () -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // Turning off usePlatformDefaultWidth lets the Surface modifiers below decide the width
    // instead of the platform dialog width. The dialog still closes through onDismiss on back
    // press or a tap outside.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // widthIn caps the incoming max width before fillMaxWidth takes its fraction of it. On a
        // 400dp window that gives 0.9 × 320 = 288dp, and on a 300dp window 0.9 × 300 = 270dp. The
        // border uses the same 20dp rounded shape as the Surface so the outline follows its
        // corners.
        Surface(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .fillMaxWidth(0.9f)
                .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            color = Color(0xEE1B1B2A),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = widgetInfo.name,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(4.dp))
                // The subtitle depends only on whether a contact object is present, not on its
                // fields.
                Text(
                    text = if (selectedContact == null) "Choose a contact for this widget" else "Review widget preview",
                    color = Color.White.copy(alpha = 0.62f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(14.dp))
                ContactPickerPreview(
                    selectedContact = selectedContact,
                    badgeIcon = badgeIconFor(widgetInfo),
                    onClick = onPickContact,
                )
                Spacer(Modifier.height(8.dp))
                // A null or blank displayName falls back to the prompt. Alpha and weight test only
                // selectedContact, so a chosen contact with a blank name shows the prompt text in
                // the brighter, semibold style.
                Text(
                    text = selectedContact?.displayName?.takeIf { it.isNotBlank() } ?: "Tap + to select contact",
                    color = Color.White.copy(alpha = if (selectedContact == null) 0.56f else 0.88f),
                    fontSize = 12.sp,
                    fontWeight = if (selectedContact == null) FontWeight.Normal else FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(16.dp))
                // Arrangement.End packs Cancel and the save button against the right edge, in that
                // order.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(
                        onClick = onDismiss,
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        Text("Cancel", color = Color.White.copy(alpha = 0.72f), fontSize = 13.sp)
                    }
                    Spacer(modifier = Modifier.size(4.dp))
                    // While no contact is set the button is disabled, so onSave cannot fire with a
                    // null selection and the disabled colours below apply.
                    Button(
                        onClick = onSave,
                        enabled = selectedContact != null,
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFE040FB),
                            contentColor = Color.White,
                            disabledContainerColor = Color.White.copy(alpha = 0.12f),
                            disabledContentColor = Color.White.copy(alpha = 0.38f),
                        ),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        // The save button's label is a single check-mark character rather than a
                        // word.
                        Text("\u2713", fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
        }
    }
}

/**
 * Two-slot variant. Each side has its own pick callback, and the two slots are filled
 * independently. Save is allowed when either side is set, so onSave can run with one side still
 * null.
 */
@Composable
fun ContactPairConfigDialog(
    widgetInfo: WidgetInfo,
    leftContact: ContactWidgetConfig?,
    rightContact: ContactWidgetConfig?,
    onPickLeftContact: () -> Unit,
    onPickRightContact: () -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Same sizing rule as the single dialog with a 330dp cap, so on a wide window the surface
        // is 0.9 × 330 = 297dp.
        Surface(
            modifier = Modifier
                .widthIn(max = 330.dp)
                .fillMaxWidth(0.9f)
                .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            color = Color(0xEE1B1B2A),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = widgetInfo.name,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(4.dp))
                // The subtitle is fixed here, unlike the single dialog, because some slots may be
                // filled and others not.
                Text(
                    text = "Tap each slot to select contacts",
                    color = Color.White.copy(alpha = 0.62f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(14.dp))
                // With the 297dp surface and 16dp padding on each side, 265dp is left. The two
                // 110dp columns use 220dp, and SpaceEvenly spreads the remaining 45dp as three
                // 15dp gaps.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The fixed column width bounds the name label, so a long name ellipsizes
                    // inside its own slot instead of pushing the other slot aside.
                    Column(
                        modifier = Modifier.width(110.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Both slots get the same badge because it depends only on the widget, not
                        // on the side.
                        ContactPickerPreview(
                            selectedContact = leftContact,
                            badgeIcon = badgeIconFor(widgetInfo),
                            onClick = onPickLeftContact,
                        )
                        Spacer(Modifier.height(6.dp))
                        // When no contact is set, or its name is blank, the label falls back to
                        // naming the side.
                        Text(
                            text = leftContact?.displayName?.takeIf { it.isNotBlank() } ?: "Left Contact",
                            color = Color.White.copy(alpha = if (leftContact == null) 0.56f else 0.88f),
                            fontSize = 11.sp,
                            fontWeight = if (leftContact == null) FontWeight.Normal else FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    Column(
                        modifier = Modifier.width(110.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        ContactPickerPreview(
                            selectedContact = rightContact,
                            badgeIcon = badgeIconFor(widgetInfo),
                            onClick = onPickRightContact,
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = rightContact?.displayName?.takeIf { it.isNotBlank() } ?: "Right Contact",
                            color = Color.White.copy(alpha = if (rightContact == null) 0.56f else 0.88f),
                            fontSize = 11.sp,
                            fontWeight = if (rightContact == null) FontWeight.Normal else FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(
                        onClick = onDismiss,
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        Text("Cancel", color = Color.White.copy(alpha = 0.72f), fontSize = 13.sp)
                    }
                    Spacer(modifier = Modifier.size(4.dp))
                    // Either side alone is enough to enable saving, which differs from the single
                    // dialog's rule.
                    Button(
                        onClick = onSave,
                        enabled = leftContact != null || rightContact != null,
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFE040FB),
                            contentColor = Color.White,
                            disabledContainerColor = Color.White.copy(alpha = 0.12f),
                            disabledContentColor = Color.White.copy(alpha = 0.38f),
                        ),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        Text("\u2713", fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
        }
    }
}

/**
 * Slot-based variant for up to four contacts. The contacts list is read by position and getOrNull
 * is used, so a shorter list just leaves the missing slots empty. onPickContactSlot receives the
 * zero-based slot index.
 */
@Composable
fun ContactGridConfigDialog(
    widgetInfo: WidgetInfo,
    contacts: List<ContactWidgetConfig?>,
    onPickContactSlot: (Int) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // Slim and family widgets show all four slots in a single row; others use a 2x2 grid.
    val isFourGrid = widgetInfo.displaySize.contains("Slim") || widgetInfo.name.contains("Family")
    // In the four-in-a-row layout a wide window gives min(window, 345) × 0.94, about 324dp. The
    // 2×2 layout gives 0.9 × 330 = 297dp.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier
                .widthIn(max = if (isFourGrid) 345.dp else 330.dp)
                .fillMaxWidth(if (isFourGrid) 0.94f else 0.9f)
                .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            color = Color(0xEE1B1B2A),
        ) {
            // The horizontal padding shrinks to 10dp in the single-row layout to leave room for
            // four slots.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = if (isFourGrid) 10.dp else 16.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = widgetInfo.name,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Tap each slot to select contacts",
                    color = Color.White.copy(alpha = 0.62f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(14.dp))
                // Sizes for the single-row layout: 4 × 68dp = 272dp of slots in about 304dp of
                // inner width, leaving roughly 6.4dp for each of the five SpaceEvenly gaps. The
                // 46dp avatar is under ContactPickerPreview's 50dp threshold, so it also gets the
                // smaller badge, plus sign and initials.
                val previewSize = if (isFourGrid) 46.dp else 64.dp
                val slotWidth = if (isFourGrid) 68.dp else 110.dp

                // Both branches read the same list positions 0 to 3; they differ only in layout,
                // sizes and label font.
                if (isFourGrid) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Slots 0 to 3 in one row. The fallback labels run "Contact 1" to "Contact
                        // 4", one more than the index.
                        repeat(4) { index ->
                            val selectedContact = contacts.getOrNull(index)
                            Column(
                                modifier = Modifier.width(slotWidth),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // Each iteration has its own index value, so each lambda reports
                                // its own slot rather than the last one.
                                ContactPickerPreview(
                                    selectedContact = selectedContact,
                                    badgeIcon = badgeIconFor(widgetInfo),
                                    onClick = { onPickContactSlot(index) },
                                    avatarSize = previewSize,
                                )
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    text = selectedContact?.displayName?.takeIf { it.isNotBlank() }
                                        ?: "Contact ${index + 1}",
                                    color = Color.White.copy(alpha = if (selectedContact == null) 0.56f else 0.88f),
                                    fontSize = 10.sp,
                                    fontWeight = if (selectedContact == null) FontWeight.Normal else FontWeight.SemiBold,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                } else {
                    // First row of the 2×2 grid, holding list positions 0 and 1.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        repeat(2) { index ->
                            val selectedContact = contacts.getOrNull(index)
                            Column(
                                modifier = Modifier.width(slotWidth),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                ContactPickerPreview(
                                    selectedContact = selectedContact,
                                    badgeIcon = badgeIconFor(widgetInfo),
                                    onClick = { onPickContactSlot(index) },
                                    avatarSize = previewSize,
                                )
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    text = selectedContact?.displayName?.takeIf { it.isNotBlank() }
                                        ?: "Contact ${index + 1}",
                                    color = Color.White.copy(alpha = if (selectedContact == null) 0.56f else 0.88f),
                                    fontSize = 11.sp,
                                    fontWeight = if (selectedContact == null) FontWeight.Normal else FontWeight.SemiBold,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // Second row of the grid, holding list positions 2 and 3.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Adding 2 keeps callbacks and labels matched to list positions. For
                        // example, offset 1 becomes index 3, calls onPickContactSlot(3) and falls
                        // back to "Contact 4".
                        repeat(2) { offset ->
                            val index = offset + 2
                            val selectedContact = contacts.getOrNull(index)
                            Column(
                                modifier = Modifier.width(slotWidth),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                ContactPickerPreview(
                                    selectedContact = selectedContact,
                                    badgeIcon = badgeIconFor(widgetInfo),
                                    onClick = { onPickContactSlot(index) },
                                    avatarSize = previewSize,
                                )
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    text = selectedContact?.displayName?.takeIf { it.isNotBlank() }
                                        ?: "Contact ${index + 1}",
                                    color = Color.White.copy(alpha = if (selectedContact == null) 0.56f else 0.88f),
                                    fontSize = 11.sp,
                                    fontWeight = if (selectedContact == null) FontWeight.Normal else FontWeight.SemiBold,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                }
                // Button row shared by both layouts, drawn after whichever grid branch ran.
                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(
                        onClick = onDismiss,
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        Text("Cancel", color = Color.White.copy(alpha = 0.72f), fontSize = 13.sp)
                    }
                    Spacer(modifier = Modifier.size(4.dp))
                    // Enabled when any list entry is non-null. An empty list or an all-null list
                    // keeps it disabled. Entries past position 3 are never shown but still count
                    // here.
                    Button(
                        onClick = onSave,
                        enabled = contacts.any { it != null },
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFE040FB),
                            contentColor = Color.White,
                            disabledContainerColor = Color.White.copy(alpha = 0.12f),
                            disabledContentColor = Color.White.copy(alpha = 0.38f),
                        ),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        Text("\u2713", fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
        }
    }
}

/**
 * Draws one clickable slot of avatarSize. The slot shows a plus sign when the contact is null, the
 * decoded photo when one loads, and initials otherwise. A small badge appears at the bottom-end
 * corner only when a contact is set.
 */
@Composable
private fun ContactPickerPreview(
    selectedContact: ContactWidgetConfig?,
    badgeIcon: Int,
    onClick: () -> Unit,
    avatarSize: Dp = 64.dp,
) {
    // Keyed on the photo path, so the file is decoded again only when the path changes, not on
    // every recomposition. A null path gives null, and BitmapFactory.decodeFile also returns null
    // for a file it cannot decode; either way the slot falls through to initials.
    val photoBitmap = remember(selectedContact?.photoPath) {
        selectedContact?.photoPath?.let { path -> BitmapFactory.decodeFile(path) }
    }
    // The 50dp threshold picks compact sizes for small avatars. The 46dp grid avatar gets a 16dp
    // badge, a 9dp icon and 14sp initials, while the default 64dp gets 20dp, 11dp and 20sp.
    val badgeSize = if (avatarSize < 50.dp) 16.dp else 20.dp
    val badgeIconSize = if (avatarSize < 50.dp) 9.dp else 11.dp
    val initialsSize = if (avatarSize < 50.dp) 14.sp else 20.sp
    // The click area is the whole square box, so its corners outside the drawn circle also respond
    // to taps.
    Box(
        modifier = Modifier
            .size(avatarSize)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Circle background and outline that the plus sign, photo or initials sit on.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White.copy(alpha = 0.10f), CircleShape)
                .border(1.dp, Color.White.copy(alpha = 0.42f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The null case is tested first, so the later branches can use selectedContact as
            // non-null through Kotlin's smart cast.
            when {
                selectedContact == null -> {
                    Text(
                        text = "+",
                        color = Color.White.copy(alpha = 0.72f),
                        fontSize = if (avatarSize < 50.dp) 20.sp else 28.sp,
                        fontWeight = FontWeight.Light,
                    )
                }
                photoBitmap != null -> {
                    // The photo is clipped to the circle so it matches the outline drawn behind
                    // it.
                    Image(
                        bitmap = photoBitmap.asImageBitmap(),
                        contentDescription = selectedContact.displayName,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                    )
                }
                else -> {
                    // Used when the contact has no photo path or the file did not decode.
                    Text(
                        text = selectedContact.initials,
                        color = Color.White,
                        fontSize = initialsSize,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        // Drawn after the circle so the badge sits on top of it. The full-size wrapper Box lets
        // BottomEnd place the badge at the avatar's corner.
        if (selectedContact != null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd,
            ) {
                Box(
                    modifier = Modifier
                        .size(badgeSize)
                        .background(Color.White.copy(alpha = 0.14f), CircleShape)
                        .border(1.dp, Color.White.copy(alpha = 0.46f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // Left without a content description because the badge only repeats the
                    // widget's action.
                    Icon(
                        painter = painterResource(id = badgeIcon),
                        contentDescription = null,
                        modifier = Modifier.size(badgeIconSize),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}

/**
 * Chooses the badge drawable by exact, case-sensitive widget name. For example, "Direct Call Pair"
 * gets the phone icon, and any name not listed, such as "Direct call", gets the person icon.
 */
private fun badgeIconFor(widgetInfo: WidgetInfo): Int {
    return when (widgetInfo.name) {
        "Direct Message" -> R.drawable.ic_qa_message
        "Direct Call", "Direct Call Pair" -> R.drawable.ic_qa_phone
        else -> R.drawable.ic_contact_person
    }
}
