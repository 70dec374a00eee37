/*
 * Lists peers in a RecyclerView, one device_row per entry with the peer's name and a checkbox, and
 * binds each checkbox to a CheckListener that writes the tick back as the peer's status.
 */
package app.ui2;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.PeerInfo;
import com.game.wifitalkie2.R;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
	public SparseArray<PeerInfo> devices;
	/**
	 * CheckListener casts this to DeviceSource to reach the peer list it updates.
	 */
	public SelectionListener listener;

	public DeviceAdapter(SparseArray<PeerInfo> clonedDevices) {
		// Cloning means entries later added to or removed from the caller's array do not change
		// the rows, while the PeerInfo objects themselves are shared.
		this.devices = clonedDevices.clone();
	}

	@Override
	public int getItemCount() {
		return devices.size();
	}

	@Override
	public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_row, parent, false));
	}

	/**
	 * Rows follow the index order of devices: the peer's name, and its box ticked at status 1.
	 */
	@Override
	public void onBindViewHolder(DeviceViewHolder holder, int position) {
		PeerInfo peer = devices.valueAt(position);
		holder.nameView.setText(peer.name);
		holder.checkBoxView.setChecked(peer.status == 1);
		// A new listener is attached on every bind so it always refers to the holder being bound.
		holder.checkBoxView.setOnClickListener(new CheckListener(this, holder, holder.checkBoxView));
	}

	public class DeviceViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout rowLayout;
		public TextView nameView;
		public CheckBox checkBoxView;

		public DeviceViewHolder(View parent) {
			super(parent);
			rowLayout = parent.findViewById(R.id.layout);
			nameView = parent.findViewById(R.id.nameView);
			checkBoxView = parent.findViewById(R.id.checkBox);
		}
	}

	public interface SelectionListener {
	}
}
