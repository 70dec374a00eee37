package app.ui2;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.PeerInfo;
import com.game.wifitalkie2.R;

public class DeviceAdapter extends RecyclerView.e<DeviceAdapter.DeviceViewHolder> {
	public SparseArray<PeerInfo> devices;
	public SelectionListener listener;

	public DeviceAdapter(SparseArray<PeerInfo> clonedDevices) {
		// SparseArray.clone is shallow: the adapter's array is separate, but its PeerInfo objects
		// are shared with the caller.
		this.devices = clonedDevices.clone();
	}

	@Override
	public int a() {
		return devices.size();
	}

	public class DeviceViewHolder extends RecyclerView.z {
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

	/**
	 * Has no methods. CheckListener casts the listener to DeviceSource to reach the device list.
	 */
	public interface SelectionListener {
	}
}
