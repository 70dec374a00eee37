/*
 * Writes a row's checkbox state back onto its peer: on click, status becomes 1 when ticked and 0
 * when not.
 */
package app.ui2;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;

import app.network.PeerInfo;
import com.game.window.TalkieService.DeviceSource;

public class CheckListener implements View.OnClickListener {
	public final CheckBox checkBox;
	public final DeviceAdapter.DeviceViewHolder holder;
	public final DeviceAdapter adapter;

	@Override
	public void onClick(View v) {
		// The position is read at click time and indexes the listener's DeviceSource devices, not
		// the adapter's copy, so both must list the same peers in the same order.
		int position = holder.getAdapterPosition();
		SparseArray<PeerInfo> devices = ((DeviceSource) adapter.listener).devices;
		PeerInfo peerInfo = devices.valueAt(position);
		if (peerInfo != null) {
			peerInfo.status = checkBox.isChecked() ? 1 : 0;
		}
	}

	public CheckListener(DeviceAdapter adapter, DeviceAdapter.DeviceViewHolder holder, CheckBox checkBox) {
		this.adapter = adapter;
		this.holder = holder;
		this.checkBox = checkBox;
	}
}
