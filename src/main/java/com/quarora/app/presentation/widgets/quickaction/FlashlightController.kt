package com.quarora.app.presentation.widgets.quickaction

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper

import androidx.compose.runtime.mutableStateOf
import androidx.glance.appwidget.updateAll

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 플래시(카메라 토치) 토글 전용.
 *
 * 켜짐/꺼짐 상태는 인메모리 상태와 SharedPreferences에 함께 저장한다(프로세스 재시작 후에도
 * 위젯이 마지막 상태를 그린다).
 */
object FlashlightController {
    private const val PREFS = "cgw_quickaction"
    private const val KEY_TORCH_ON = "torch_on"

    private val torchOn = mutableStateOf(false)
    /**
     * Plain flag without synchronization. The prefs are read once per process, on first access.
     */
    private var stateLoaded = false

    private fun ensureLoaded(context: Context) {
        if (stateLoaded) return
        torchOn.value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_TORCH_ON, false)
        stateLoaded = true
    }

    /** 현재 토치 상태를 읽는다(앱 프로세스 최초 접근 시에만 prefs에서 로드). */
    fun isOn(context: Context): Boolean {
        ensureLoaded(context)
        return torchOn.value
    }

    /** 상태를 메모리와 영속 저장소에 동시에 반영한다. */
    private fun setState(context: Context, on: Boolean) {
        ensureLoaded(context)
        torchOn.value = on
        // apply() writes in the background, so a process kill right after can lose the last value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_TORCH_ON, on)
            .apply()
    }

    /**
     * `LENS_FACING == LENS_FACING_BACK`이면서 플래시를 지원하는 첫 카메라 ID를 반환한다.
     * 없으면 플래시를 지원하는 첫 카메라, 그것도 없거나 실패하면 null.
     */
    private fun torchCameraId(cameraManager: CameraManager): String? = runCatching {
        // Prefers a back-facing camera with a flash. Any exception from the camera service gives
        // null, which toggle treats as no flashlight.
        cameraManager.cameraIdList.firstOrNull { id ->
            val chars = cameraManager.getCameraCharacteristics(id)
            chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true &&
                chars.get(CameraCharacteristics.LENS_FACING) ==
                CameraCharacteristics.LENS_FACING_BACK
        } ?: cameraManager.cameraIdList.firstOrNull { id ->
            cameraManager.getCameraCharacteristics(id)
                .get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
    }.getOrNull()

    /**
     * 토치 상태 변화를 수신 등록한다. 대상 카메라의 변화가 저장된 상태와 다르면 상태를 갱신하고
     * 플래시 위젯과 액션 허브 위젯을 다시 그린다.
     */
    fun registerTorchCallback(context: Context) {
        val app = context.applicationContext
        val cameraManager = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val targetId = torchCameraId(cameraManager)
        // Registration failures are swallowed, so the widgets fall back to the stored state
        // without live sync.
        runCatching {
            cameraManager.registerTorchCallback(
                object : CameraManager.TorchCallback() {
                    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                        // A null targetId means no flash camera was found, so changes from any
                        // camera are accepted.
                        if (targetId != null && cameraId != targetId) return
                        // 피드백으로 [setState]가 다시 들어와도 값이 같아 루프는 발생하지 않는다.
                        if (isOn(app) != enabled) {
                            setState(app, enabled)
                            // The callback runs on the main looper, so the widget redraws are
                            // launched as suspend calls in a coroutine.
                            MainScope().launch {
                                FlashlightWidget().updateAll(app)
                                ActionHubWidget().updateAll(app)
                            }
                        }
                    }
                },
                Handler(Looper.getMainLooper()),
            )
        }
    }

    /**
     * 토치 상태를 뒤집고 성공하면 true를 반환한다. 플래시 카메라가 없거나 변경에 실패하면 false.
     * 상태는 `setTorchMode` 성공 *이후에만* 바뀌므로 단말이 거부해도 위젯이 켬/끔을
     * 거짓 표시하지 않는다.
     */
    fun toggle(context: Context): Boolean {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val id = torchCameraId(cameraManager) ?: return false
        // The desired state is the opposite of the cached state, not the hardware state. A stale
        // cache makes the first tap re-apply the current mode.
        val desired = !isOn(context)
        return runCatching {
            cameraManager.setTorchMode(id, desired)
            // The state is saved only after setTorchMode returns, so a thrown exception leaves the
            // stored state unchanged.
            setState(context, desired)
            true
        }.getOrDefault(false)
    }
}
