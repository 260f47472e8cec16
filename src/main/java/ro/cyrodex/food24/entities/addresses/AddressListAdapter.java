/*
 * Binds the address list held by the Session singleton to list rows. It reads that shared list on
 * every call and keeps no copy, so changes to the list appear once notifyDataSetChanged runs. Each
 * row shows the address name, plus a delete button that is visible only in edit mode.
 */
package ro.cyrodex.food24.entities.addresses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import ro.cyrodex.food24.R;
import ro.cyrodex.food24.common.Session;

public class AddressListAdapter extends BaseAdapter implements ListAdapter {
	
	private Context context;
    private boolean editMode = false;

    public AddressListAdapter(Context context) {
        this.context = context;
    }
	
	@Override
	public int getCount() {
        return Session.instance().addresses.size();
	}

	@Override
	public Address getItem(int addressPos) {
		return Session.instance().addresses.get(addressPos);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the row's place in the list and not the
		// address itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a layout is inflated only when there is no old view to reuse, and
        // every field below is rebound on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.addresses_row, null);
        }

        Address address = Session.instance().addresses.get(position);
        TextView addressName = (TextView) convertView.findViewById(R.id.address_row_name);
        ImageButton imgButton = (ImageButton) convertView.findViewById(R.id.address_row_delete);
        addressName.setText(address.name);

        imgButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The button is made non-focusable so that a tap on the row still reaches the list's
        // item-click listener and is not taken by the button.
        imgButton.setFocusable(false);
        imgButton.setFocusableInTouchMode(false);
        // The address is attached to the button, because a recycled button has no other link to
        // the row it is currently showing.
        imgButton.setTag(address);

        return convertView;
	}
	
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * This only stores the flag; rows show or hide their delete buttons after notifyDataSetChanged
     * redraws them.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
