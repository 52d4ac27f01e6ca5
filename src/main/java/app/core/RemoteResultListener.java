/*
 * Binder interface with one callback that delivers a list of results across processes.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzog;

import java.util.List;

public interface RemoteResultListener extends IInterface {
   void onResultsReceived(List<zzog> results) throws RemoteException;
}
