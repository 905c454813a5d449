/*
 * Camera quick action: SingleQuickActionWidget given its drawable and both strings.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class CameraActionWidget : SingleQuickActionWidget(R.drawable.ic_qa_camera, "Camera", "camera")
