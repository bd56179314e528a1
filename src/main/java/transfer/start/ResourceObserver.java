/*
 * LiveData observer that pushes each new transfer resource into the fragment's resource view.
 */
package transfer.start;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.widget.TransResourceView;

public final class ResourceObserver implements Observer {

    public final StartTaskFragment fragment;

    public ResourceObserver(StartTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        TransResource resource = (TransResource) t;
        // Reads binding at callback time, so it relies on being registered only after
        // onViewCreated has set binding.
        TransResourceView transView = (TransResourceView) fragment.binding.transView;
        transView.setResource(resource);
    }
}
