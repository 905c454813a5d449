/*
 * Builds the Glance layouts for the contact home-screen widgets: single contact, a pair of
 * contacts, a quick-actions card, a row of four contacts and a two-by-two grid. It also builds the
 * click actions those layouts use and the Intent lists behind each action. Each public layout
 * reads LocalSize, derives avatar, badge and font sizes from it, clamps them into fixed ranges and
 * passes them to private item composables. Every tappable cell gets an Action from one of three
 * builders, which store the widget id plus an action name, a "left"/"right" position or a grid
 * index under the shared parameter keys. intentsFor maps an action and a ContactWidgetConfig to
 * candidate intents, ordered from most specific to most general.
 */
package com.quarora.app.presentation.widgets.contact

import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.PoppinsText
import com.quarora.app.core.util.WidgetThemeHelper

/**
 * Parameter keys shared by the three action builders below. Glance matches keys by name and type,
 * so any code that reads these values must use a key with the same name string and the same type.
 */
internal val ContactWidgetIdKey = ActionParameters.Key<Int>("contact_widget_id")
/**
 * Holds the enum constant's name rather than the enum itself, so renaming a ContactWidgetAction
 * constant changes the stored string.
 */
internal val ContactWidgetActionKey = ActionParameters.Key<String>("contact_widget_action")
/**
 * Holds the literal "left" or "right" passed in by ContactPairWidgetContent.
 */
internal val ContactPairPositionKey = ActionParameters.Key<String>("contact_pair_position")
/**
 * Holds a zero-based cell position, 0 to 3 in both the four-across row and the two-by-two grid.
 */
internal val ContactGridIndexKey = ActionParameters.Key<Int>("contact_grid_index")

/**
 * Takes the first character of each trimmed name, uppercased, so at most two letters come out.
 * Nulls and all-space names add nothing. For example ("  ann ", "lee") gives "AL", ("ann", null)
 * gives "A", and when both parts are null or blank the result falls back to "JD".
 */
fun initialsForContact(firstName: String?, lastName: String?): String {
    // Trimming first means leading spaces are skipped, so firstOrNull picks the first real
    // character.
    val cleanFirst = firstName?.trim().orEmpty()
    val cleanLast = lastName?.trim().orEmpty()
    // buildString yields an empty string when neither name has a character, and ifBlank then swaps
    // in the fixed default.
    return buildString {
        cleanFirst.firstOrNull()?.let { append(it.uppercaseChar()) }
        cleanLast.firstOrNull()?.let { append(it.uppercaseChar()) }
    }.ifBlank { "JD" }
}

/**
 * Single-contact layout. The whole widget area is one tap target. It shows a circular avatar,
 * either the photo or the initials, with the action's badge icon in the bottom-right corner and
 * the name underneath. Avatar size follows the widget size and is clamped between 46 and 66.
 */
@Composable
fun ContactWidgetContent(
    action: ContactWidgetAction,
    appWidgetId: Int,
    displayName: String = "",
    initials: String,
    photoProvider: ImageProvider?,
    modifier: GlanceModifier = GlanceModifier
) {
    // LocalSize supplies the size Glance is currently laying out for, so every derived value below
    // changes when the widget is resized.
    val widgetSize = LocalSize.current
    val availableWidth = widgetSize.width.value
    val availableHeight = widgetSize.height.value
    // The avatar is the smaller of 72% of the width and the height minus 24, clamped to 46..66.
    // The 24 leaves room for the label row. For example, 110x110 gives min(79.2, 86) = 79.2, which
    // clamps to 66. A 60x60 widget gives min(43.2, 36) = 36, which is raised to 46.
    val avatarSize = minOf(availableWidth * 0.72f, availableHeight - 24f).coerceIn(46f, 66f)
    // The badge and its icon scale with the avatar. With a 66 avatar the badge is 20.46 and the
    // icon is 11.22.
    val badgeSize = avatarSize * 0.31f
    val badgeIconSize = avatarSize * 0.17f
    // With no display name, the action's own label is shown instead, and it also serves as the
    // content description of both images.
    val visibleName = displayName.ifBlank { action.label }
    // Leaves 8 on each side of the label but never goes below 60. A 60-wide widget gives 44, which
    // is raised to 60.
    val labelMaxWidth = (availableWidth - 16f).coerceAtLeast(60f)

    // The click is attached to the outermost box, so a tap anywhere in the widget runs the same
    // callback with this widget id and action name.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(contactWidgetAction(appWidgetId, action)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed-size box that stacks two full-size children. Later children in a Box draw on
            // top, so the badge layer sits over the avatar.
            Box(
                modifier = GlanceModifier.size(avatarSize.dp)
            ) {
                // The large corner radius rounds the square box into a circle at any of the
                // clamped sizes. The glass capsule drawable shows behind the initials when there
                // is no photo.
                Box(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .background(ImageProvider(R.drawable.wbg_glass_capsule))
                        .cornerRadius(1000.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // A non-null provider wins. Otherwise the initials are drawn, which is why
                    // callers must always pass initials even when a photo exists.
                    if (photoProvider != null) {
                        Image(
                            provider = photoProvider,
                            contentDescription = visibleName,
                            modifier = GlanceModifier
                                .fillMaxSize()
                                .cornerRadius(1000.dp),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // Only the first two characters are shown. The font size tracks the
                        // avatar: a 66 avatar gives 66 × 0.38 − 2 = 23.08.
                        PoppinsText(
                            text = initials.take(2).uppercase(),
                            color = Color.White,
                            fontSize = avatarSize * 0.38f - 2f,
                            weight = "medium"
                        )
                    }
                }
                // Second full-size layer. Its only job is to align the badge to the bottom-right
                // corner of the avatar.
                Box(
                    modifier = GlanceModifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    Box(
                        modifier = GlanceModifier
                            .size(badgeSize.dp)
                            .background(ImageProvider(R.drawable.wbg_glass_capsule))
                            .cornerRadius(1000.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The badge drawable comes from the action, so Call and Shortcut show
                        // different icons on the same avatar.
                        Image(
                            provider = ImageProvider(action.badgeIcon),
                            contentDescription = visibleName,
                            modifier = GlanceModifier.size(badgeIconSize.dp)
                        )
                    }
                }
            }
            // The gap goes through widgetSpacing, so it follows the shared spacing scale instead
            // of a fixed dp.
            Spacer(modifier = GlanceModifier.height(widgetSpacing(3f)))
            PoppinsText(
                text = visibleName,
                color = Color.White,
                fontSize = 11f,
                bold = false,
                maxWidth = labelMaxWidth
            )
        }
    }
}

/**
 * Two-contact layout. The row is split into two equal halves, and each half is its own tap target
 * that carries its position. Both halves share one resolved action, so both badges are the same.
 */
@Composable
fun ContactPairWidgetContent(
    action: ContactWidgetAction,
    appWidgetId: Int,
    leftContact: ContactWidgetConfig,
    rightContact: ContactWidgetConfig,
    leftPhotoProvider: ImageProvider?,
    rightPhotoProvider: ImageProvider?,
    modifier: GlanceModifier = GlanceModifier
) {
    // Only PairCall becomes Call. Every other action, PairShortcut included, becomes Shortcut. The
    // resolved value drives both the badge icon and the action name stored in the click
    // parameters.
    val pairAction = when (action) {
        ContactWidgetAction.PairCall -> ContactWidgetAction.Call
        else -> ContactWidgetAction.Shortcut
    }

    // The padding comes from widgetSpacing, while the item sizing below works from the full
    // LocalSize width.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = widgetSpacing(2f), vertical = widgetSpacing(2f)),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = GlanceModifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // defaultWeight on both halves gives each one half of the row. The "left" tag is what
            // tells the click handler which contact was tapped.
            Box(
                modifier = GlanceModifier
                    .defaultWeight()
                    .fillMaxHeight()
                    .clickable(contactPairWidgetAction(appWidgetId, pairAction, "left")),
                contentAlignment = Alignment.Center
            ) {
                ContactPairItemContent(
                    action = pairAction,
                    displayName = leftContact.displayName,
                    initials = leftContact.initials,
                    photoProvider = leftPhotoProvider
                )
            }
            // Mirror of the left half. It differs only in the "right" tag and in the right
            // contact's data and photo.
            Box(
                modifier = GlanceModifier
                    .defaultWeight()
                    .fillMaxHeight()
                    .clickable(contactPairWidgetAction(appWidgetId, pairAction, "right")),
                contentAlignment = Alignment.Center
            ) {
                ContactPairItemContent(
                    action = pairAction,
                    displayName = rightContact.displayName,
                    initials = rightContact.initials,
                    photoProvider = rightPhotoProvider
                )
            }
        }
    }
}

/**
 * One half of the pair widget. It uses the same avatar, badge and label structure as the single
 * layout, but sizes itself from half the widget width.
 */
@Composable
private fun ContactPairItemContent(
    action: ContactWidgetAction,
    displayName: String,
    initials: String,
    photoProvider: ImageProvider?
) {
    val widgetSize = LocalSize.current
    // Half the full width, so padding is not subtracted here.
    val itemWidth = widgetSize.width.value / 2f
    val availableHeight = widgetSize.height.value
    // The pair uses 68% of the half width instead of the single layout's 72%. For example, a
    // 220x110 widget gives itemWidth 110, min(74.8, 86) = 74.8, clamped down to 66.
    val avatarSize = minOf(itemWidth * 0.68f, availableHeight - 24f).coerceIn(46f, 66f)
    val badgeSize = avatarSize * 0.31f
    val badgeIconSize = avatarSize * 0.17f
    val visibleName = displayName.ifBlank { action.label }
    // Reserves 12 in total around the label with a floor of 60. A 110 half gives a label width of
    // 98.
    val labelMaxWidth = (itemWidth - 12f).coerceAtLeast(60f)

    Column(
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = GlanceModifier.size(avatarSize.dp)
        ) {
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .background(ImageProvider(R.drawable.wbg_glass_capsule))
                    .cornerRadius(1000.dp),
                contentAlignment = Alignment.Center
            ) {
                if (photoProvider != null) {
                    Image(
                        provider = photoProvider,
                        contentDescription = visibleName,
                        modifier = GlanceModifier
                            .fillMaxSize()
                            .cornerRadius(1000.dp),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    PoppinsText(
                        text = initials.take(2).uppercase(),
                        color = Color.White,
                        fontSize = avatarSize * 0.38f - 2f,
                        weight = "medium"
                    )
                }
            }
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                Box(
                    modifier = GlanceModifier
                        .size(badgeSize.dp)
                        .background(ImageProvider(R.drawable.wbg_glass_capsule))
                        .cornerRadius(1000.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(action.badgeIcon),
                        contentDescription = visibleName,
                        modifier = GlanceModifier.size(badgeIconSize.dp)
                    )
                }
            }
        }
        // This gap is smaller than the single layout's, because two items share the height budget
        // side by side.
        Spacer(modifier = GlanceModifier.height(widgetSpacing(2f)))
        PoppinsText(
            text = visibleName,
            color = Color.White,
            fontSize = 11f,
            bold = false,
            maxWidth = labelMaxWidth
        )
    }
}

/**
 * Item layout sized from widgetFontScale instead of LocalSize, so it keeps the same size on any
 * widget size and only grows with the font scale. Unlike the other items, the label width is a
 * fixed 64.
 */
@Composable
private fun ContactItemContent(
    action: ContactWidgetAction,
    displayName: String,
    initials: String,
    photoProvider: ImageProvider?
) {
    // Sizes follow the widget font scale instead of the widget size
    val fontScale = widgetFontScale()
    // At a font scale of 1 this gives a 60dp avatar, a 19dp badge and an 11dp badge icon. At a
    // scale of 1.2 these become 72, 22.8 and 13.2.
    val avatarSize = (60 * fontScale).dp
    val badgeSize = (19 * fontScale).dp
    val badgeIconSize = (11 * fontScale).dp
    val visibleName = displayName.ifBlank { action.label }

    Column(
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = GlanceModifier.size(avatarSize)
        ) {
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .background(ImageProvider(R.drawable.wbg_glass_capsule))
                    .cornerRadius(1000.dp),
                contentAlignment = Alignment.Center
            ) {
                if (photoProvider != null) {
                    Image(
                        provider = photoProvider,
                        contentDescription = visibleName,
                        modifier = GlanceModifier
                            .fillMaxSize()
                            .cornerRadius(1000.dp),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // The initials use 18 × scale − 2, which is 16 at a scale of 1. This differs
                    // from the avatar-relative formula used elsewhere.
                    PoppinsText(
                        text = initials.take(2).uppercase(),
                        color = Color.White,
                        fontSize = 18 * fontScale - 2f,
                        weight = "medium"
                    )
                }
            }
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                Box(
                    modifier = GlanceModifier
                        .size(badgeSize)
                        .background(ImageProvider(R.drawable.wbg_glass_capsule))
                        .cornerRadius(1000.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(action.badgeIcon),
                        contentDescription = visibleName,
                        modifier = GlanceModifier.size(badgeIconSize)
                    )
                }
            }
        }
        Spacer(modifier = GlanceModifier.height(widgetSpacing(2f)))
        // The label font also scales, giving 11sp at a scale of 1.
        PoppinsText(
            text = visibleName,
            color = Color.White,
            fontSize = 11 * fontScale,
            bold = false,
            maxWidth = 64f
        )
    }
}

/**
 * Quick-actions card. The top half shows the avatar, name and phone, and is not clickable. The
 * bottom half holds three equal tap targets: Profile (Shortcut), Call and Message. The two halves
 * get equal weight and are divided by a 1dp line.
 */
@Composable
fun ContactQuickActionsWidgetContent(
    appWidgetId: Int,
    displayName: String = "",
    initials: String,
    phoneNumber: String = "",
    photoProvider: ImageProvider?,
    modifier: GlanceModifier = GlanceModifier
) {
    val widgetSize = LocalSize.current
    val w = widgetSize.width.value
    val h = widgetSize.height.value
    // A blank name or phone is replaced with fixed display text, so the header is never empty.
    val name = displayName.ifBlank { "Smith" }
    val phone = phoneNumber.ifBlank { "+1 234 567 8900" }

    // Scale sizes
    val avatarSize = minOf(w * 0.32f, h * 0.38f).coerceIn(44f, 60f)
    // The name font is 25% of the avatar, clamped to 13..15. A 60 avatar gives 15, and a 44 avatar
    // gives 11, which is raised to 13.
    val nameFontSize = (avatarSize * 0.25f).coerceIn(13f, 15f).sp
    // The phone font is 20% of the avatar, clamped to 10..12. A 44 avatar gives 8.8, which is
    // raised to 10.
    val phoneFontSize = (avatarSize * 0.20f).coerceIn(10f, 12f).sp
    val labelFontSize = 11f
    // The icon size is clamped as Dp to 18..24. A 60 avatar gives 22.8dp, and a 44 avatar gives
    // 16.72, which is raised to 18.
    val iconSize = (avatarSize * 0.38f).dp.coerceIn(18.dp, 24.dp)

    // The themed background is applied before the padding, so it covers the full widget and the
    // content is inset inside it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .then(WidgetThemeHelper.themedWidgetBackground())
            .padding(
                start = widgetSpacing(6f),
                top = widgetSpacing(4f),
                end = widgetSpacing(6f),
                bottom = widgetSpacing(2f)
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top header block (Avatar, Name, Phone)
            Row(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                horizontalAlignment = Alignment.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This avatar uses a translucent white fill instead of the glass drawable, and it
                // has no badge.
                Box(
                    modifier = GlanceModifier
                        .size(avatarSize.dp)
                        .background(ColorProvider(Color.White.copy(alpha = 0.14f)))
                        .cornerRadius(1000.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The photo is sized explicitly to the avatar rather than filling the box, so
                    // a crop keeps it at exactly avatarSize.
                    if (photoProvider != null) {
                        Image(
                            provider = photoProvider,
                            contentDescription = name,
                            modifier = GlanceModifier
                                .size(avatarSize.dp)
                                .cornerRadius(1000.dp),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        PoppinsText(
                            text = initials.take(2).uppercase(),
                            color = Color.White,
                            fontSize = avatarSize * 0.38f - 2f,
                            weight = "medium"
                        )
                    }
                }

                Spacer(modifier = GlanceModifier.width(widgetSpacing(4f)))
                Column(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalAlignment = Alignment.Start
                ) {
                    PoppinsText(
                        text = name,
                        color = Color.White,
                        fontSize = nameFontSize.value,
                        bold = false
                    )
                    Spacer(modifier = GlanceModifier.height(widgetSpacing(1f)))
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The small phone bubble scales from a base of 56. A 60 avatar gives 15 ×
                        // 60/56 ≈ 16.07dp, and the glyph inside is 9 × 60/56 ≈ 9.64dp.
                        Box(
                            modifier = GlanceModifier
                                .size((15 * (avatarSize / 56f)).dp)
                                .background(ColorProvider(Color.White.copy(alpha = 0.15f)))
                                .cornerRadius(1000.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Decorative icon next to the number. The null content description
                            // leaves it out of accessibility.
                            Image(
                                provider = ImageProvider(R.drawable.ic_qa_phone),
                                contentDescription = null,
                                modifier = GlanceModifier.size((9 * (avatarSize / 56f)).dp)
                            )
                        }
                        // The number is drawn at 70% opacity, so it reads as secondary to the
                        // name.
                        Spacer(modifier = GlanceModifier.width(widgetSpacing(1.5f)))
                        PoppinsText(
                            text = phone,
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = phoneFontSize.value,
                            bold = false
                        )
                    }
                }
            }

            // Horizontal separator line
            Box(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(ColorProvider(Color.White.copy(alpha = 0.12f)))
            ) {}

            // Bottom action block (icons and separators)
            Row(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Profile action
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactWidgetAction(appWidgetId, ContactWidgetAction.Shortcut)),
                    contentAlignment = Alignment.Center
                ) {
                    // Profile cell. Its click, set on the enclosing box, sends the Shortcut
                    // action, so it shares the single widget's Shortcut intent chain.
                    Column(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            provider = ImageProvider(R.drawable.ic_contact_person),
                            contentDescription = "Profile",
                            modifier = GlanceModifier.size(iconSize)
                        )
                        Spacer(modifier = GlanceModifier.height(widgetSpacing(3.5f)))
                        PoppinsText(
                            text = "Profile",
                            color = Color.White,
                            fontSize = labelFontSize,
                            bold = false
                        )
                    }
                }

                // Vertical separator line
                Box(
                    modifier = GlanceModifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .padding(vertical = widgetSpacing(2f))
                        .background(ColorProvider(Color.White.copy(alpha = 0.12f)))
                ) {}

                // Call action
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactWidgetAction(appWidgetId, ContactWidgetAction.Call)),
                    contentAlignment = Alignment.Center
                ) {
                    // Call cell. It sends Call, which resolves to the dialer and then the contact
                    // view.
                    Column(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            provider = ImageProvider(R.drawable.ic_qa_phone),
                            contentDescription = "Call",
                            modifier = GlanceModifier.size(iconSize)
                        )
                        Spacer(modifier = GlanceModifier.height(widgetSpacing(3.5f)))
                        PoppinsText(
                            text = "Call",
                            color = Color.White,
                            fontSize = labelFontSize,
                            bold = false
                        )
                    }
                }

                // Vertical separator line
                Box(
                    modifier = GlanceModifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .padding(vertical = widgetSpacing(2f))
                        .background(ColorProvider(Color.White.copy(alpha = 0.12f)))
                ) {}

                // Message action
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactWidgetAction(appWidgetId, ContactWidgetAction.Message)),
                    contentAlignment = Alignment.Center
                ) {
                    // Message cell. It sends Message, which resolves to the SMS intents and then
                    // the contact view.
                    Column(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            provider = ImageProvider(R.drawable.ic_qa_message),
                            contentDescription = "Message",
                            modifier = GlanceModifier.size(iconSize)
                        )
                        Spacer(modifier = GlanceModifier.height(widgetSpacing(3.5f)))
                        PoppinsText(
                            text = "Message",
                            color = Color.White,
                            fontSize = labelFontSize,
                            bold = false
                        )
                    }
                }
            }
        }
    }
}

/**
 * Row of four contacts. Missing list entries are filled with default configs, so exactly four
 * cells are always drawn. Each cell's click carries its index 0..3 even when that slot came from a
 * default.
 */
@Composable
fun ContactFamilyWidgetContent(
    appWidgetId: Int,
    contacts: List<ContactWidgetConfig>,
    photoProviders: List<ImageProvider?>,
    modifier: GlanceModifier = GlanceModifier
) {
    // getOrElse fills in a default config for any index beyond the list size. An empty list yields
    // four defaults and a longer list is cut to four.
    val contact1 = contacts.getOrElse(0) { ContactWidgetConfig("Contact 1", "C1") }
    val contact2 = contacts.getOrElse(1) { ContactWidgetConfig("Contact 2", "C2") }
    val contact3 = contacts.getOrElse(2) { ContactWidgetConfig("Contact 3", "C3") }
    val contact4 = contacts.getOrElse(3) { ContactWidgetConfig("Contact 4", "C4") }

    val widgetSize = LocalSize.current
    val w = widgetSize.width.value
    val h = widgetSize.height.value

    // The width is split four ways after removing a fixed 16. A 300-wide widget gives (300 − 16) /
    // 4 = 71.
    val itemWidth = (w - 16f) / 4f
    // The avatar is the smaller of the item width minus 4 and the height minus 28, clamped to
    // 24..62. For example, 300x100 gives min(67, 72) = 67, which clamps to 62. A 200x70 widget
    // gives itemWidth 46 and min(42, 42) = 42.
    val avatarSize = minOf(itemWidth - 4f, h - 12f - 16f).coerceIn(24f, 62f)
    // The initials font is 36% of the avatar, clamped to 9..18. A 62 avatar gives 22.32, which
    // caps at 18, and a 42 avatar gives 15.12.
    val initialsFontSize = (avatarSize * 0.36f).coerceIn(9f, 18f)
    // The name font is 29% of the avatar, clamped to 12..15.5. A 62 avatar gives 17.98, which caps
    // at 15.5, and a 42 avatar gives 12.18.
    val nameFontSize = (avatarSize * 0.29f).coerceIn(12f, 15.5f)
    // The text width is the item width minus 2 with a floor of 30. An itemWidth of 71 gives 69.
    val textMaxWidth = (itemWidth - 2f).coerceAtLeast(30f)

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = widgetSpacing(6f), vertical = widgetSpacing(4f)),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = GlanceModifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Pairing each contact with its index keeps the click index, the photo lookup and the
            // contact in step.
            listOf(
                contact1 to 0,
                contact2 to 1,
                contact3 to 2,
                contact4 to 3
            ).forEach { (contact, index) ->
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactGridWidgetAction(appWidgetId, index)),
                    contentAlignment = Alignment.Center
                ) {
                    // getOrNull means a short or empty photo list shows initials instead of
                    // failing. The photo list is indexed separately from contacts, so both must
                    // use the same order.
                    FamilyContactItemContent(
                        config = contact,
                        photoProvider = photoProviders.getOrNull(index),
                        avatarSizePx = avatarSize,
                        initialsFontSizeSp = initialsFontSize,
                        nameFontSizeSp = nameFontSize,
                        maxTextWidthDp = textMaxWidth
                    )
                }
            }
        }
    }
}

/**
 * One cell of the four-across row. All sizes arrive precomputed from the parent, so all four cells
 * are identical in size.
 */
@Composable
private fun FamilyContactItemContent(
    config: ContactWidgetConfig,
    photoProvider: ImageProvider?,
    avatarSizePx: Float,
    initialsFontSizeSp: Float,
    nameFontSizeSp: Float,
    maxTextWidthDp: Float
) {
    // This covers configs whose name is blank. The parent's defaults already carry non-blank
    // names.
    val displayName = config.displayName.ifBlank { "Contact" }

    Column(
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Avatar Circle
        Box(
            modifier = GlanceModifier
                .size(avatarSizePx.dp)
                .background(ImageProvider(R.drawable.wbg_glass_capsule))
                .cornerRadius(1000.dp),
            contentAlignment = Alignment.Center
        ) {
            // Same photo-or-initials choice as the other items. The photo is sized to the avatar
            // and rounded so the crop stays circular.
            if (photoProvider != null) {
                Image(
                    provider = photoProvider,
                    contentDescription = displayName,
                    modifier = GlanceModifier.size(avatarSizePx.dp).cornerRadius(1000.dp),
                    contentScale = ContentScale.Crop
                )
            } else {
                PoppinsText(
                    text = config.initials.take(2).uppercase(),
                    color = Color.White,
                    fontSize = initialsFontSizeSp,
                    weight = "medium"
                )
            }
        }

        Spacer(modifier = GlanceModifier.height(widgetSpacing(2f)))

        // Name below
        PoppinsText(
            text = displayName,
            color = Color.White,
            fontSize = nameFontSizeSp,
            bold = false,
            weight = "medium",
            maxWidth = maxTextWidthDp
        )
    }
}

/**
 * Two-by-two grid of four contacts. It uses the same fill-in defaults and index-based clicks as
 * the row, but splits both width and height in half.
 */
@Composable
fun ContactFavoriteGridWidgetContent(
    appWidgetId: Int,
    contacts: List<ContactWidgetConfig>,
    photoProviders: List<ImageProvider?>,
    modifier: GlanceModifier = GlanceModifier
) {
    // As in the row layout, any missing entry becomes a default config, so four cells are always
    // drawn.
    val contact1 = contacts.getOrElse(0) { ContactWidgetConfig("Contact 1", "C1") }
    val contact2 = contacts.getOrElse(1) { ContactWidgetConfig("Contact 2", "C2") }
    val contact3 = contacts.getOrElse(2) { ContactWidgetConfig("Contact 3", "C3") }
    val contact4 = contacts.getOrElse(3) { ContactWidgetConfig("Contact 4", "C4") }

    val widgetSize = LocalSize.current
    val w = widgetSize.width.value
    val h = widgetSize.height.value

    // The width and height are each halved after removing a fixed 16. A 180x180 widget gives 82 by
    // 82.
    val itemWidth = (w - 16f) / 2f
    val itemHeight = (h - 16f) / 2f
    // The avatar is the smaller of the item width minus 4 and the item height minus 16, clamped to
    // 24..62. For 180x180 this is min(78, 66) = 66, which clamps to 62.
    val avatarSize = minOf(itemWidth - 4f, itemHeight - 16f).coerceIn(24f, 62f)
    val initialsFontSize = (avatarSize * 0.36f).coerceIn(9f, 18f)
    // The grid name font is smaller than the row's: 24% of the avatar, clamped to 8.5..12. A 62
    // avatar gives 14.88, which caps at 12.
    val nameFontSize = (avatarSize * 0.24f).coerceIn(8.5f, 12f)
    val textMaxWidth = (itemWidth - 2f).coerceAtLeast(30f)

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = widgetSpacing(6f), vertical = widgetSpacing(6f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top row with indices 0 and 1. Equal weights on the two rows and on each row's two
            // cells give four equal quarters.
            Row(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactGridWidgetAction(appWidgetId, 0)),
                    contentAlignment = Alignment.Center
                ) {
                    GridContactItemContent(
                        config = contact1,
                        photoProvider = photoProviders.getOrNull(0),
                        avatarSizePx = avatarSize,
                        initialsFontSizeSp = initialsFontSize,
                        nameFontSizeSp = nameFontSize,
                        maxTextWidthDp = textMaxWidth
                    )
                }
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactGridWidgetAction(appWidgetId, 1)),
                    contentAlignment = Alignment.Center
                ) {
                    GridContactItemContent(
                        config = contact2,
                        photoProvider = photoProviders.getOrNull(1),
                        avatarSizePx = avatarSize,
                        initialsFontSizeSp = initialsFontSize,
                        nameFontSizeSp = nameFontSize,
                        maxTextWidthDp = textMaxWidth
                    )
                }
            }

            // Bottom row with indices 2 and 3. The indices are hard-coded here, so they must match
            // the contactN and photoProviders positions used in each cell.
            Row(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactGridWidgetAction(appWidgetId, 2)),
                    contentAlignment = Alignment.Center
                ) {
                    GridContactItemContent(
                        config = contact3,
                        photoProvider = photoProviders.getOrNull(2),
                        avatarSizePx = avatarSize,
                        initialsFontSizeSp = initialsFontSize,
                        nameFontSizeSp = nameFontSize,
                        maxTextWidthDp = textMaxWidth
                    )
                }
                Box(
                    modifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxHeight()
                        .clickable(contactGridWidgetAction(appWidgetId, 3)),
                    contentAlignment = Alignment.Center
                ) {
                    GridContactItemContent(
                        config = contact4,
                        photoProvider = photoProviders.getOrNull(3),
                        avatarSizePx = avatarSize,
                        initialsFontSizeSp = initialsFontSize,
                        nameFontSizeSp = nameFontSize,
                        maxTextWidthDp = textMaxWidth
                    )
                }
            }
        }
    }
}

/**
 * One grid cell. It is the same as the row cell except that the name label has no medium weight.
 */
@Composable
private fun GridContactItemContent(
    config: ContactWidgetConfig,
    photoProvider: ImageProvider?,
    avatarSizePx: Float,
    initialsFontSizeSp: Float,
    nameFontSizeSp: Float,
    maxTextWidthDp: Float
) {
    // Blank names fall back to fixed text, which is also used as the photo's content description.
    val displayName = config.displayName.ifBlank { "Contact" }

    Column(
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = GlanceModifier
                .size(avatarSizePx.dp)
                .background(ImageProvider(R.drawable.wbg_glass_capsule))
                .cornerRadius(1000.dp),
            contentAlignment = Alignment.Center
        ) {
            if (photoProvider != null) {
                Image(
                    provider = photoProvider,
                    contentDescription = displayName,
                    modifier = GlanceModifier.size(avatarSizePx.dp).cornerRadius(1000.dp),
                    contentScale = ContentScale.Crop
                )
            } else {
                PoppinsText(
                    text = config.initials.take(2).uppercase(),
                    color = Color.White,
                    fontSize = initialsFontSizeSp,
                    weight = "medium"
                )
            }
        }

        Spacer(modifier = GlanceModifier.height(widgetSpacing(2f)))

        PoppinsText(
            text = displayName,
            color = Color.White,
            fontSize = nameFontSizeSp,
            bold = false,
            maxWidth = maxTextWidthDp
        )
    }
}

/**
 * Builds an action that runs ContactWidgetClickCallback with the widget id and the enum name under
 * the shared keys.
 */
fun contactWidgetAction(appWidgetId: Int, action: ContactWidgetAction) : Action =
    actionRunCallback<ContactWidgetClickCallback>(
        actionParametersOf(
            ContactWidgetIdKey to appWidgetId,
            ContactWidgetActionKey to action.name
        )
    )

/**
 * Pair variant. It adds the position string so one callback class can tell the two halves apart.
 * Any string is accepted, but this file passes only "left" and "right".
 */
fun contactPairWidgetAction(
    appWidgetId: Int,
    action: ContactWidgetAction,
    position: String
) : Action =
    actionRunCallback<ContactPairWidgetClickCallback>(
        actionParametersOf(
            ContactWidgetIdKey to appWidgetId,
            ContactWidgetActionKey to action.name,
            ContactPairPositionKey to position
        )
    )

/**
 * Grid variant. It carries only the id and the cell index, with no action name, so the callback
 * class gets no action from these parameters.
 */
fun contactGridWidgetAction(appWidgetId: Int, index: Int) : Action =
    actionRunCallback<ContactGridWidgetClickCallback>(
        actionParametersOf(
            ContactWidgetIdKey to appWidgetId,
            ContactGridIndexKey to index
        )
    )

/**
 * Returns candidate intents from most specific to most general for one contact and action. The
 * list can be empty for Call or Message when there is no phone number and no lookup URI. Shortcut
 * always includes the contacts-list intent, so its list is never empty.
 */
internal fun intentsFor(action: ContactWidgetAction, contact: ContactWidgetConfig): List<Intent> {
    // A null lookupUri leaves contactUri null, which skips every contact-specific intent below.
    val contactUri = contact.lookupUri?.let(Uri::parse)
    // A null phone becomes an empty string, so the isNotBlank checks handle both null and blank.
    val phone = contact.phoneNumber.orEmpty()

    // The when covers all five actions without an else, so adding a ContactWidgetAction constant
    // forces a choice here.
    return when (action) {
        ContactWidgetAction.PairCall,
        ContactWidgetAction.Call -> buildList {
            // Dial opens the dialer with the number filled in rather than placing the call. A
            // blank phone skips it, leaving only the contact view.
            if (phone.isNotBlank()) add(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            // Falls back to opening the contact itself when dialing is unavailable or there is no
            // number.
            if (contactUri != null) add(Intent(Intent.ACTION_VIEW, contactUri))
        }
        // listOfNotNull drops the two contact-specific entries when there is no URI, leaving only
        // the contacts-list intent.
        ContactWidgetAction.Shortcut,
        ContactWidgetAction.PairShortcut -> listOfNotNull(
            contactUri?.let {
                // The quick-contact action is given by its string value, with the contact URI set
                // as its data.
                Intent("android.provider.action.QUICK_CONTACT").apply {
                    data = it
                    // Sets the mode extra to 3 under its string key.
                    putExtra("android.provider.extra.MODE", 3)
                }
            },
            contactUri?.let { Intent(Intent.ACTION_VIEW, it) },
            Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI)
        )
        // With a phone number this yields two SMS intents, first smsto: with SENDTO and then sms:
        // with VIEW, followed by the contact view when a URI exists.
        ContactWidgetAction.Message -> buildList {
            // The same non-blank check is applied to both SMS intents, so they are always added
            // together or not at all.
            if (phone.isNotBlank()) add(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")))
            if (phone.isNotBlank()) add(Intent(Intent.ACTION_VIEW, Uri.parse("sms:$phone")))
            if (contactUri != null) add(Intent(Intent.ACTION_VIEW, contactUri))
        }
    }
}

/**
 * An intent action string and an extra key. Intent actions and extra keys are matched as exact
 * strings, so a changed value no longer matches.
 */
const val ACTION_CONTACT_WIDGET_PINNED = "com.quarora.app.ACTION_CONTACT_WIDGET_PINNED"
const val EXTRA_CONTACT_WIDGET_RECEIVER = "contact_widget_receiver"
