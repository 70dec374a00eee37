package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * An interface handed across a binder, in the shape of a generated one.
 */
public interface RemoteService extends IInterface {
	String DESCRIPTOR = "app.remote.RemoteService";

	abstract class Stub extends Binder implements RemoteService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Null for a null binder or one that holds no RemoteService.
		 */
		public static RemoteService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof RemoteService ? (RemoteService) local : null;
		}
	}
}
