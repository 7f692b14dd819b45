package com.meldatix.sidebar.toggle.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.toggle.BaseToggle;
import com.meldatix.sidebar.toggle.Toggle;

/**
 * Singleton lock screen toggle. A tap locks the screen once the app is an active device admin;
 * until then it opens the system screen that asks to make LockScreenAdminReceiver an admin.
 */
public class LockScreenToggle extends BaseToggle {
	private static LockScreenToggle mToggle;
	private DevicePolicyManager mDevicePolicyManager;
	private ComponentName mAdminComponent;

	private LockScreenToggle(Context context) {
		super(context);
		mDevicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		mAdminComponent = new ComponentName(context,
				LockScreenAdminReceiver.class);
	}

	public static Toggle newInstance(Context context) {
		if (mToggle == null)
			mToggle = new LockScreenToggle(context);
		return mToggle;
	}

	@Override
	public String getName() {
		return LockScreenToggle.class.getName();
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick() {
		if (mDevicePolicyManager.isAdminActive(mAdminComponent)) {
			mDevicePolicyManager.lockNow();
		} else {
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					mAdminComponent);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * The toggle has no state of its own, so the icon never changes.
	 */
	@Override
	protected void onStateChange() {
		if (mImageView != null) {
			mImageView.setImageResource(R.drawable.ic_toggle_lockscreen);
		}
	}

	@Override
	public void release() {
	}
}
