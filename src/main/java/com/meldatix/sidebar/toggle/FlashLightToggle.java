/*
 * Flashlight toggle built on the legacy Camera API. A tap opens the camera if needed and switches
 * its flash mode between torch and off, releasing the camera when the light goes off. The on flag,
 * the feature check, the camera and the instance are all static, so they are shared across the
 * process. After each tap the toggle redraws its icon and sends an update event carrying its class
 * name.
 */
package com.meldatix.sidebar.toggle;

import android.content.Context;
import android.hardware.Camera;
import android.widget.Toast;

import com.meldatix.sidebar.R;

@SuppressWarnings("deprecation")
public class FlashLightToggle extends BaseToggle {

	private static boolean mIsTurnedOn;
	private static boolean mIsUsable;
	private static FlashLightToggle mToggle;

	private static Camera mCamera;

	private FlashLightToggle(Context context) {
		super(context);
		mIsTurnedOn = false;
		// Computed once, when the single instance is built. Without the camera feature, a tap only
		// shows a toast.
		mIsUsable = context.getPackageManager().hasSystemFeature(
				"android.hardware.camera");
	}

	public static Toggle newInstance(Context context) {
		if (mToggle == null)
			mToggle = new FlashLightToggle(context);
		return mToggle;
	}

	@Override
	public boolean autoHide() {
		return false;
	}

	@Override
	public String getName() {
		return FlashLightToggle.class.getName();
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick() {
		if (!mIsUsable) {
			Toast.makeText(mContext, mContext.getString(R.string.hint_no_camera),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// While the torch is on, the camera stays open in mCamera. It is released only after the
		// flash is set off, and the next tap opens it again.
		if (mIsTurnedOn) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			mIsTurnedOn = false;
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		} else {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
			mIsTurnedOn = true;
		}
		onStateChange();
		sendUpdateEvent(FlashLightToggle.class.getName());
	}

	@Override
	protected void onStateChange() {
		if (mIsTurnedOn)
			mImageView.setImageResource(R.drawable.ic_toggle_flashlight_on);
		else
			mImageView.setImageResource(R.drawable.ic_toggle_flashlight_off);
	}

	@Override
	public void release() {
	}

}
