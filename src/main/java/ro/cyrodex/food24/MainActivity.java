/*
 * Runs the main screen: a ViewFlipper whose pages 0 to 4 are recommended, restaurant list,
 * restaurant menu, account settings and restaurant details, a tab bar that switches them, and a
 * cart panel that slides up from a bottom strip when its header is dragged or the cart tab is
 * tapped. onCreate builds the lists from JSON strings held in instanceState, then applies the
 * action and tab requested in the same bundle. Background tasks report back through taskCompleted
 * with an action name, which refills the lists, fills the details page or confirms logout. The
 * cart panel is sized only by editing the header, content and list layout params, so onKeyDown,
 * onTouch and onActionBarClick request a layout after opening or closing it.
 */
package ro.cyrodex.food24;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.common.Preferences;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.common.User;
import ro.cyrodex.food24.db.entities.AddressDao;
import ro.cyrodex.food24.db.entities.RestaurantDao;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.entities.cart.CartItem;
import ro.cyrodex.food24.entities.cart.CartListAdapter;
import ro.cyrodex.food24.entities.cart.CartListView;
import ro.cyrodex.food24.entities.menu.MenuListView;
import ro.cyrodex.food24.entities.recommended.RecommendedListView;
import ro.cyrodex.food24.entities.restaurant.Restaurant;
import ro.cyrodex.food24.entities.restaurant.RestaurantsListView;
import ro.cyrodex.food24.tasks.LoadImage;
import ro.cyrodex.food24.tasks.LogoutTask;
import ro.cyrodex.food24.tasks.RecommendedTask;
import ro.cyrodex.food24.tasks.RestaurantTask;
import ro.cyrodex.food24.tasks.RestaurantsTask;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.AddressUtil;
import ro.cyrodex.utils.Format;
import ro.cyrodex.utils.JSON;

/**
 * Acts as click listener for the tabs, settings rows and address warning, as touch listener for
 * the cart header, and as TaskListener for the list, details and logout tasks.
 */
public class MainActivity extends CyroDexActivity implements View.OnClickListener, View.OnTouchListener, TaskListener {

	RecommendedListView listRecommended;
	RestaurantsListView listRestaurants;

	/**
	 * Restaurant whose menu was last opened; showRestaurantDetails and the restaurant task result
	 * dereference it, and checkout skips when it is null.
	 */
	Restaurant selectedRestaurant = null;
	CartListView cartList = null;
	LinearLayout cartContent = null;
	RelativeLayout cartHeader = null;
	ImageButton cartHeaderImage = null;
	Display display = null;
	ImageView cartListHeader = null;

	LinearLayout.LayoutParams paramsHeader = null;
	LinearLayout.LayoutParams paramsList = null;
	LinearLayout.LayoutParams paramsContent = null;

	/**
	 * Drag state for the cart header: cartDragStart is set on ACTION_DOWN over the header,
	 * cartDragged once any ACTION_MOVE follows, and the last two raw Y samples decide the
	 * direction on release.
	 */
	private boolean cartDragStart = false;
	private boolean cartDragged = false;
	private boolean cartOpened = false;
	/**
	 * Finger Y and header screen top captured on ACTION_DOWN; each move places the header at
	 * cartDragOrigY plus the finger's travel since then.
	 */
	private float cartDragStartY = 0;
	private float cartDragOrigY = 0;
	private float cartDragLastY = 0;
	private float cartDragLastLastY = 0;

	/**
	 * Pixel sizes from setupCart that bound the cart: the bottom strip, the checkout area under
	 * the list, and the space kept at the top for the status and action bars.
	 */
	int cartBottomHeight = 0;
	int cartCheckoutHeight = 0;
	int actionBarHeight = 0;
	int statusBarHeight = 0;

	/**
	 * JSON strings for the recommended and restaurant lists, read from instanceState before the
	 * lists are built.
	 */
	String responseFeatured = null;
	String responseRestaurants = null;
	
	Address deliveryAddress = null;
	TextView deliveryAddressMessage = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Session.instance().setMainActivity(this);
		
		setContentView(R.layout.activity_main);

		// Current delivery address from the session
		deliveryAddress = Session.instance().getAddress();

		deliveryAddressMessage = (TextView) findViewById(R.id.main_warning);
		deliveryAddressMessage.setOnClickListener(this);

		// setupCart has to run before processExtraData, which may call cartUpdate and cartClose
		// and needs the cart views and layout params set up here.
		setupCart();
		preProcessExtraData();

		listRecommended = (RecommendedListView) findViewById(R.id.listRecommended);
		listRecommended.buildList(this, responseFeatured);		
		// With no recommended items the empty message replaces the list and the delivery-address
		// warning is hidden as well.
		if (listRecommended.getTotalItems() == 0) {
			findViewById(R.id.listRecommendedMessage).setVisibility(View.VISIBLE);
			deliveryAddressMessage.setVisibility(View.GONE);
			listRecommended.setVisibility(View.GONE);
		}
		
		listRestaurants = (RestaurantsListView) findViewById(R.id.listRestaurants);
		listRestaurants.buildList(this, responseRestaurants);
		
		// Runs last so a requested tab switch can look up a restaurant in the list built just
		// above.
		processExtraData();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// On new intent process extra data again
		processExtraData();
		// Refreshes the cart totals and rows on every new intent, besides any refreshCart action
		// handled in processExtraData.
		cartUpdate();
	}

	/**
	 * Process all extra data from the activity intent
	 * 
	 * Should get data from the restaurant/product lists passed from this
	 * activity instance
	 */
	private void preProcessExtraData() {
		// instanceState is inherited; when it is null both strings stay null and are passed as
		// such to buildList.
		if (this.instanceState != null) {
			
			// Retrieve the JSON strings from intent
			responseFeatured = this.instanceState.getString("featured");
			responseRestaurants = this.instanceState.getString("restaurants");
			
		}
	}

	/**
	 * Process all extra data from the activity intent
	 */
	private void processExtraData() {
		if (this.instanceState != null) {

			// Refresh cart
			String action = this.instanceState.getString("action");
			// refreshCart redraws the totals and collapses the panel; the collapse only edits
			// layout params.
			if ("refreshCart".equals(action)) {
				cartUpdate();
				cartClose();
			}

			// Switch to the requested tab
			int tab = this.instanceState.getInt("tab", 0);
			if (tab > 0) {
				onActionBarClick(findViewById(tab));
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// An open cart takes the back press first and is collapsed without changing the page.
			if (cartOpened) {
				cartClose();
				cartList.requestLayout();
				return true;
			}

			ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);

			// Back walks the pages by index: details (4) to menu (2), menu (2) to list (1),
			// settings (3) to list (1), list (1) to recommended (0); on recommended it only
			// re-highlights and still consumes the key, so the activity stays open. Any other
			// index falls to the default handling.
			switch (vf.getDisplayedChild()) {

			// If we're showing the featured tab
			case 0:

				highlightMenu(0);
				return true;

				// If we're showing the restaurant listing
			case 1:

				// Show featured tab
				highlightMenu(0);
				vf.showPrevious();

				return true;

				// If we're showing the restaurant menu
			case 2:

				highlightMenu(1);

				// Go back to restaurant listing page/tab
				vf.showPrevious();

				return true;

				// If we're showing the settings
			case 3:

				highlightMenu(1);

				vf.setDisplayedChild(1);

				return true;

				// If we're showing the restaurant details, go back to its menu
			case 4:

				highlightMenu(1);

				vf.setDisplayedChild(2);

				return true;

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets all four tab icons, then highlights one; indices follow the flipper pages, with 4
	 * meaning the cart and 2 matching no case, which leaves every icon plain.
	 */
	private void highlightMenu(int tabIndex) {
		ImageButton btnRecommended = (ImageButton) findViewById(R.id.btnRecommended);
		ImageButton btnRestaurants = (ImageButton) findViewById(R.id.btnRestaurants);
		ImageButton btnSettings = (ImageButton) findViewById(R.id.btnSettings);
		ImageButton btnCart = (ImageButton) findViewById(R.id.btnCart);
		
		btnRecommended.setImageResource(R.drawable.recomandari);
		btnRestaurants.setImageResource(R.drawable.restaurante);
		btnSettings.setImageResource(R.drawable.contul_meu);
		btnCart.setImageResource(R.drawable.cos);

		switch (tabIndex) {
		case 0:
			btnRecommended.setImageResource(R.drawable.recomandari_h);
			break;

		case 1:
			btnRestaurants.setImageResource(R.drawable.restaurante_h);
			break;

		case 3:
			btnSettings.setImageResource(R.drawable.contul_meu_h);
			break;

		case 4:
			btnCart.setImageResource(R.drawable.cos_h);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Track button press
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// Every click is sent as an analytics event labelled with the view's resource entry name;
		// getResourceEntryName throws Resources.NotFoundException for an id without one, so each
		// view routed here needs an id from resources.
		easyTracker.send(MapBuilder.createEvent("ui_action", // Event category (required)
				"button_press", // Event action (required)
				getResources().getResourceEntryName(v.getId()), // Event label
				(long) v.getId()) // Event value
				.build());

		switch (v.getId()) {

		case R.id.main_warning:

			// The warning is hidden at once; the next screen depends on whether any address is
			// stored in the local database.
			findViewById(R.id.main_warning).setVisibility(View.GONE);

			AddressDao addressDao = db().getAddressDao();
			List<ro.cyrodex.food24.db.entities.Address> addressesDB = addressDao.queryBuilder().list();

			// With saved addresses the list is opened; otherwise the edit screen is opened with
			// the add request code, and its result is added in onActivityResult.
			if (addressesDB.size() > 0) {
				Intent intent = new Intent(MainActivity.this, AddressListActivity.class);
				intent.putExtra("close", true);
				intent.putExtra("warning", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MainActivity.this, AddressEditActivity.class);
				intent.putExtra("warning", true);
				startActivityForResult(intent, Const.STATIC_ADDRESS_ADD_VALUE);
			}

			break;

			// Set tab appearance
		case R.id.btnRecommended:
		case R.id.btnRestaurants:
		case R.id.btnSettings:
			// No break: the three page tabs close the cart and then fall through into the btnCart
			// case, while the cart tab skips cartClose so onActionBarClick can toggle it.
			cartClose();
		case R.id.btnCart:
			onActionBarClick(v);
			break;

		// Start login
		case R.id.set_login:
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			break;

			// Start register
		case R.id.set_register:
			intent = new Intent(MainActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;

			// Start address management
		case R.id.set_address:
			intent = new Intent(MainActivity.this, AddressListActivity.class);
			startActivity(intent);
			break;

		case R.id.set_logout:

			// Logout user
			LogoutTask logoutTask = new LogoutTask(this);
			// Server logout runs in the background and reports through taskCompleted with the
			// logout action; the local state below is cleared without waiting for it.
			logoutTask.execute(new String[] { null });

			// Update the preferences obj and store it
			User user = new User();

			// The stored user becomes a new User object with only isLogged set to false.
			user.isLogged = false;
			Preferences.instance().storeUser(user);

			// Store updates user to session
			User currentUser = Session.instance().getUser();
			// The session user object is marked too, so getUser has to return non-null here.
			currentUser.isLogged = false;

			// Go back to recommended
			View view = findViewById(R.id.btnRecommended);
			onActionBarClick(view);

			break;
			
		case R.id.set_faq:
		case R.id.set_restaurant:
		case R.id.set_contact:
		case R.id.set_bug:
		case R.id.set_about:
		case R.id.set_terms:
			// StaticWebActivity receives the pressed view id under buttonId.
			intent = new Intent(MainActivity.this, StaticWebActivity.class);
			intent.putExtra("buttonId", v.getId());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Const.STATIC_ADDRESS_ADD_VALUE:

			// Only a RESULT_OK reply carries an address extra to add; a cancelled edit adds
			// nothing.
			if (resultCode == RESULT_OK) {
				// Set the address
				Address address = (Address) data.getSerializableExtra("address");
				AddressUtil.addAddress(address);
			}

			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int eventaction = event.getAction();

		int[] location = new int[2];
		// The header's current screen top is read on every event; ACTION_DOWN keeps it as the drag
		// origin.
		cartHeader.getLocationOnScreen(location);

		switch (eventaction) {

		case MotionEvent.ACTION_DOWN:

			// Only presses on the header frame or its image start a drag; other views go to the
			// default handling.
			if (v.getId() == R.id.cart_header_frame_top || v.getId() == R.id.cart_header_frame_top_image) {

				cartDragStart = true;
				cartDragged = false;

				cartDragStartY = event.getRawY();
				cartDragOrigY = location[1];

				cartDragLastY = event.getRawY();
				cartDragLastLastY = event.getRawY();

				return true;
			}

			break;

		case MotionEvent.ACTION_UP:

			if (cartDragStart) {
				cartDragStart = false;

				// After a drag the direction comes from the last two move samples: a negative
				// step, the finger moving up, opens, while zero or downward closes. E.g. lastLastY
				// 610 and lastY 598 give -12, so the cart opens.
				if (cartDragged) {
					int diff = (int) (cartDragLastY - cartDragLastLastY);

					if (diff < 0) {
						cartOpen();
					} else {
						cartClose();
					}
				} else {
					// A tap without movement toggles: a list with any height counts as open.
					if (paramsList.height != 0) {
						cartClose();
					} else {
						cartOpen();
					}
				}

				cartList.requestLayout();
				return true;

			}

			break;

		case MotionEvent.ACTION_MOVE:

			if (cartDragStart) {
				cartDragged = true;

				float locationY = location[1];

				cartDragLastLastY = cartDragLastY;
				cartDragLastY = event.getRawY();

				// Header top follows the finger, clamped between the top bars and the bottom
				// strip. E.g. screen height 1280, strip 100 and status bar 50 give limitHigh 1130;
				// with actionBarHeight 200, limitLow is 250.
				int dif = (int) (event.getRawY() - cartDragStartY);
				float posY = cartDragOrigY + dif;

				int dh = display.getHeight();
				int limitLow = statusBarHeight + actionBarHeight;
				int limitHigh = dh - cartBottomHeight - statusBarHeight;

				if (posY > limitHigh) {
					posY = limitHigh;
				}

				if (posY < limitLow) {
					posY = limitLow;
				}

				// More than 24 px above the lowest position the header is fully shown and content
				// and list fill the space below it, each floored at 0; e.g. posY 600 with header
				// 80 and checkout 128 gives content 450 and list 322.
				if (posY < limitHigh - 24) {

					paramsHeader.bottomMargin = 0;

					if (posY > (limitHigh - paramsHeader.height)) {
						paramsContent.height = 0;
					} else {
						paramsContent.height = (int) (limitHigh - posY - paramsHeader.height);
					}

					if (posY > (limitHigh - paramsHeader.height - cartCheckoutHeight)) {
						paramsList.height = 0;
					} else {
						paramsList.height = (int) (limitHigh - posY - cartCheckoutHeight - paramsHeader.height);
					}

				} else {
					// Within the last 24 px the header slides out of view through a negative
					// bottom margin; e.g. header 80 and posY 10 px above limitHigh give a margin
					// of -70.
					paramsHeader.bottomMargin = -paramsHeader.height + (int) (limitHigh - posY);
					paramsContent.height = 0;
					paramsList.height = 0;
				}

				// Only the params changed; this request applies them.
				cartContent.requestLayout();

				return true;
			}
			break;
		}

		// Unhandled events go to the activity's own onTouchEvent and its result is returned.
		return super.onTouchEvent(event);
	}

	public Restaurant getSelectedRestaurant() {
		return selectedRestaurant;
	}

	/**
	 * Display products for a specific restaurant
	 * 
	 * @param restaurant
	 */
	public void showRestaurantMenu(Restaurant restaurant) {

		// Kept for getSelectedRestaurant, the details page and checkout.
		selectedRestaurant = restaurant;

		MenuListView listMenu = (MenuListView) findViewById(R.id.listMenu);
		// The menu list is prepared, shows its progress bar, then starts building, while page 2 is
		// shown straight away.
		listMenu.build(this);
		listMenu.showProgressBar();
		listMenu.buildList();

		ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);
		vf.setDisplayedChild(2);

	}

	/**
	 * Show product activity
	 * 
	 * @param id
	 * @param categoryId
	 * @param restaurantId
	 * @param restaurantName
	 * @param updated
	 */
	public void showProduct(long id, long categoryId, long restaurantId, String restaurantName, String updated,
			String source, boolean canAdd) {
		// Shortcut with no variation and a quantity of 0.
		showProduct(id, categoryId, restaurantId, restaurantName, updated, source, 0, 0, canAdd);
	}

	public void showProduct(long id, long categoryId, long restaurantId, String restaurantName, String updated,
			String source, long variationId, int quantity, boolean canAdd) {

		Intent intent = new Intent(MainActivity.this, ProductActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("restaurantId", restaurantId);
		intent.putExtra("restaurantName", restaurantName);
		intent.putExtra("updated", updated);
		intent.putExtra("source", source);
		intent.putExtra("variationId", variationId);
		intent.putExtra("quantity", quantity);
		intent.putExtra("canAdd", canAdd);

		startActivity(intent);

	}

	/**
	 * Display the restaurant information on tab
	 */
	public void showRestaurantDetails() {
		// Needs selectedRestaurant from showRestaurantMenu; the details page is shown at once and
		// filled when the task reports the restaurant action.
		RestaurantTask restaurantTask = new RestaurantTask(this);
		restaurantTask.execute(new Long[] { selectedRestaurant.id });
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);
		vf.setDisplayedChild(4);
	}

	private void setupCart() {
		// Caches the cart views and their layout params, which every open, close and drag later
		// edits in place, and computes the pixel limits they use.
		display = getWindowManager().getDefaultDisplay();

		cartHeader = (RelativeLayout) findViewById(R.id.cart_header_frame_top);
		cartHeaderImage = (ImageButton) findViewById(R.id.cart_header_frame_top_image);
		cartContent = (LinearLayout) findViewById(R.id.cart_content);
		cartList = (CartListView) findViewById(R.id.listCart);

		cartHeader.setClickable(true);
		cartHeader.setOnTouchListener(this);

		cartHeaderImage.setClickable(true);
		cartHeaderImage.setOnTouchListener(this);

		findViewById(R.id.cart).setOnClickListener(this);

		cartList.buildList(this);

		paramsHeader = (LinearLayout.LayoutParams) cartHeader.getLayoutParams();
		paramsList = (LinearLayout.LayoutParams) cartList.getLayoutParams();
		paramsContent = (LinearLayout.LayoutParams) cartContent.getLayoutParams();

		final float scale = getResources().getDisplayMetrics().density;

		FrameLayout bottom = (FrameLayout) findViewById(R.id.cart_header_frame_bottom);
		// No layout pass has run yet in onCreate, so the strip is measured here.
		bottom.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		cartBottomHeight = bottom.getMeasuredHeight();
		statusBarHeight = getStatusBarHeight();
		// 64 dp and 100 dp converted to pixels with rounding; e.g. density 1.5 gives 96 and 150.
		cartCheckoutHeight = (int) (64 * scale + 0.5);
		actionBarHeight = (int) (100 * scale + 0.5);

		// Starts closed: a bottom margin of minus the header height hides the header, and content
		// and list get no height. paramsHeader.height is used as a pixel size here and in every
		// drag.
		paramsHeader.bottomMargin = -paramsHeader.height;
		paramsContent.height = 0;
		paramsList.height = 0;
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Reads the platform's status_bar_height dimension; when the resource is not found, 0 is
		// returned and the cart limits lose that offset.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void cartClose() {

		// Same collapsed params as in setupCart; callers request the layout themselves.
		paramsHeader.bottomMargin = -paramsHeader.height;
		paramsContent.height = 0;
		paramsList.height = 0;

		cartOpened = false;

		ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);
		// Restores the tab highlight for the page on screen: the menu page (2) maps to the
		// restaurants tab, and the details page (4) leaves the icons as they are.
		switch (vf.getDisplayedChild()) {
		case 0:
		case 1:
		case 3:
			highlightMenu(vf.getDisplayedChild());
			break;

		case 2:
			highlightMenu(1);
			break;

		}
	}

	private void cartOpen() {

		// Fills the whole range between the top bars and the bottom strip; e.g. limits 250 and
		// 1130, header 80 and checkout 128 give content 800 and list 672. The header's measured
		// height is 0 before its first layout pass.
		int limitLow = statusBarHeight + actionBarHeight;
		int limitHigh = display.getHeight() - cartBottomHeight - statusBarHeight;
		paramsHeader.bottomMargin = 0;
		paramsContent.height = limitHigh - limitLow - cartHeader.getHeight();
		paramsList.height = limitHigh - limitLow - cartCheckoutHeight - cartHeader.getHeight();

		highlightMenu(4);

		cartOpened = true;

	}

	private void cartUpdate() {
		// Rewrites the strip's count and total from the Cart singleton and tells the list adapter
		// to redraw its rows.
		TextView txtQuantity = (TextView) findViewById(R.id.cart_header_frame_bottom_products);
		txtQuantity.setText("Produse: " + String.valueOf(Cart.instance().getNoProducts()));

		TextView txtTotalPrice = (TextView) findViewById(R.id.cart_header_frame_bottom_total);
		txtTotalPrice.setText("Total: " + Format.format(Cart.instance().getTotalPrice()) + getString(R.string.cmn_currency));

		((CartListAdapter) cartList.getAdapter()).notifyDataSetChanged();
	}

	public void onClickCartMinus(View v) {
		// The pressed button's tag has to hold its CartItem; totals and rows are refreshed after
		// the change.
		CartItem item = (CartItem) v.getTag();
		Cart.instance().decreaseQuantity(item);
		cartUpdate();
	}

	public void onClickCartPlus(View v) {
		CartItem item = (CartItem) v.getTag();
		Cart.instance().increaseQuantity(item);
		cartUpdate();
	}

	public void onClickCartCheckout(View v) {
		// Checkout needs items, an opened restaurant and a total at or above its minimum order; an
		// empty cart or no selected restaurant does nothing.
		if (Cart.instance().items.size() > 0) {
			// Close cart and go to checkout
			if (selectedRestaurant != null) {
				if (Cart.instance().totalPrice >= selectedRestaurant.minimumOrder) {
					
					// An address with a positive id opens the edit screen; without one, the edit
					// screen opens only when the session holds no addresses, and the list opens
					// otherwise.
					boolean showAddressEdit = false;
					
					Address address = Session.instance().getAddress();
					if (address == null || address.id == null || address.id <= 0) {
						if (Session.instance().addresses.size() == 0) {
							showAddressEdit = true;
						}
					} else {
						showAddressEdit = true;
					}
					
					cartClose();
					
					if (showAddressEdit) {
						Intent intent = new Intent(this, AddressEditActivity.class);
						intent.putExtra("checkout", true);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, AddressListActivity.class);
						intent.putExtra("checkout", true);
						startActivity(intent);
					}
				} else {
					// Below the minimum a toast shows the amount in lei.
					Toast.makeText(this, "Comanda minima este de " + selectedRestaurant.minimumOrder + " lei",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void onActionBarClick(View v) {
		ImageButton btnSettings = (ImageButton) findViewById(R.id.btnSettings);
		ImageButton btnRecommended = (ImageButton) findViewById(R.id.btnRecommended);
		ImageButton btnRestaurants = (ImageButton) findViewById(R.id.btnRestaurants);
		ImageButton btnCart = (ImageButton) findViewById(R.id.btnCart);

		// Page tabs reset all icons; the cart tab keeps them, and cartOpen or cartClose then set
		// the highlight.
		if (v.getId() != R.id.btnCart) {
			btnRecommended.setImageResource(R.drawable.recomandari);
			btnRestaurants.setImageResource(R.drawable.restaurante);
			btnSettings.setImageResource(R.drawable.contul_meu);
			btnCart.setImageResource(R.drawable.cos);
		}

		ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);

		switch (v.getId()) {

		case R.id.btnRecommended:
			vf.setDisplayedChild(0);
			cartClose();
			break;

		case R.id.btnRestaurants:
			vf.setDisplayedChild(1);
			cartClose();

			// A restaurants tab opened with productId, categoryId and restaurantId in
			// instanceState goes straight to that restaurant's menu if the built list has it; zero
			// for either of the first two skips this.
			if (instanceState != null) {
				long productId = instanceState.getLong("productId", 0);
				long categoryId = instanceState.getLong("categoryId", 0);

				if (productId > 0 && categoryId > 0) {
					long restaurantId = instanceState.getLong("restaurantId", 0);

					Restaurant restaurant = listRestaurants.getRestaurant(restaurantId);

					if (restaurant != null) {
						showRestaurantMenu(restaurant);
					}

				}
			}

			break;

		case R.id.btnSettings:

			// Show items based on user status
			TextView loginText = (TextView) findViewById(R.id.set_login);
			TextView registerText = (TextView) findViewById(R.id.set_register);
			TextView logoutText = (TextView) findViewById(R.id.set_logout);

			// Login and register show for guests, logout only for a logged-in user.
			loginText.setVisibility(Session.instance().isLogged() ? View.GONE : View.VISIBLE);
			registerText.setVisibility(Session.instance().isLogged() ? View.GONE : View.VISIBLE);
			logoutText.setVisibility(Session.instance().isLogged() ? View.VISIBLE : View.GONE);

			vf.setDisplayedChild(3);
			cartClose();
			break;

		case R.id.btnCart:

			if (cartOpened) {
				cartClose();
			} else {
				cartOpen();
			}

			break;

		}

		// Applies the layout param changes made by cartOpen or cartClose.
		cartList.requestLayout();
	}

	@Override
	public void taskCompleted(String action, String... params) {

		// Each task reports under an action name; the list tasks pass the raw response in
		// params[0].
		if ("restaurants".equals(action)) {

			// Build list of restaurants
			listRestaurants.parseServerResponse(params[0]);

		} else if ("featured".equals(action)) {
			
			// Build list of features
			listRecommended.parseServerResponse(params[0]);

		} else if ("restaurant".equals(action)) {

			// The details reply is merged into the locally stored row for selectedRestaurant;
			// params[1] holds the restaurant JSON.
			RestaurantDao restaurantDao = db().getRestaurantDao();
			List<ro.cyrodex.food24.db.entities.Restaurant> restaurantDB = restaurantDao.queryBuilder()
					.where(RestaurantDao.Properties.Id.eq(selectedRestaurant.id)).list();

			// A restaurant missing from the local database closes the whole activity. The cuisine
			// is shown from the stored row before parsing, so it appears even if the reply fails.
			if (restaurantDB.size() > 0) {

				ro.cyrodex.food24.db.entities.Restaurant restaurant = restaurantDB.get(0);

				((TextView) findViewById(R.id.restaurant_kitchen)).setText(restaurant.getCuisine());

				// Load restaurant data from server response
				JSONParser parser = new JSONParser();
				JSONObject restaurantJson = null;

				try {
					restaurantJson = (JSONObject) parser.parse(params[1]);

					// Fields are copied from the reply and written back with update, so the stored
					// row takes the reply's values.
					restaurant.setDescription(JSON.getString(restaurantJson, "description"));
					restaurant.setAddress(JSON.getString(restaurantJson, "address"));
					restaurant.setCity(JSON.getString(restaurantJson, "city"));
					restaurant.setPostalCode(JSON.getString(restaurantJson, "postalCode"));
					restaurant.setCounty(JSON.getString(restaurantJson, "countyName"));
					restaurant.setEmail(JSON.getString(restaurantJson, "email"));
					restaurant.setPhone(JSON.getString(restaurantJson, "phone"));
					restaurant.setFax(JSON.getString(restaurantJson, "fax"));
					restaurant.setWebsite(JSON.getString(restaurantJson, "website"));
					restaurant.setSchedule(JSON.getString(restaurantJson, "schedule"));
					restaurant.setLatitude(JSON.getDouble(restaurantJson, "latitude"));
					restaurant.setLongitude(JSON.getDouble(restaurantJson, "longitude"));
					restaurant.setReviews(JSON.getLong(restaurantJson, "reviews"));
					restaurant.setUpdated(JSON.getString(restaurantJson, "updated"));

					// Update restaurant
					restaurantDao.update(restaurant);

					// Show restaurant details
					try {
						((TextView) findViewById(R.id.restaurant_kitchen)).setText(restaurant.getCuisine());
					} catch (Exception e) {}

					((TextView) findViewById(R.id.restaurant_min_order)).setText(String.valueOf(Format.format(restaurant
							.getMinimumOrder().longValue())));

					((TextView) findViewById(R.id.restaurant_delivery_time)).setText(String.valueOf(Format.format(restaurant
							.getDeliveryTime().longValue())));

					((TextView) findViewById(R.id.restaurant_delivery_price)).setText(String.valueOf(Format
							.format(restaurant.getDeliveryFee().longValue())));

					// Old numbers are removed first so reloading details does not stack them. The
					// phone field is itself a JSON array of strings; each number becomes a
					// tappable line that dials tel:+ and the number through ACTION_CALL, which
					// needs the CALL_PHONE permission.
					LinearLayout phones = (LinearLayout) findViewById(R.id.restaurant_phones);
					phones.removeAllViews();
					JSONParser parserPhones = new JSONParser();
					JSONArray json = (JSONArray) parserPhones.parse(restaurant.getPhone());

					for (int i = 0; i < json.size(); i++) {

						final String phone = (String) json.get(i);

						TextView text = new TextView(getApplicationContext());
						text.setText(phone);
						text.setInputType(InputType.TYPE_CLASS_PHONE);
						text.setClickable(true);
						text.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent callIntent = new Intent(Intent.ACTION_CALL);
				                callIntent.setData(Uri.parse("tel:+" + ((TextView) v).getText().toString().trim()));
				                startActivity(callIntent);
							}
						});

						phones.addView(text);

					}

					((TextView) findViewById(R.id.restaurant_address)).setText(restaurant.getAddress());
					((TextView) findViewById(R.id.restaurant_email)).setText(restaurant.getEmail());
					((TextView) findViewById(R.id.restaurant_website)).setText(restaurant.getWebsite());

					((WebView) findViewById(R.id.restaurant_description)).loadDataWithBaseURL(null, restaurant.getDescription(),
							"text/html", "utf-8", null);

					// The banner is cleared and hidden, and its tag carries the row's banner value
					// for LoadImage, which gets the view.
					ImageView restaurantBanner = (ImageView) findViewById(R.id.restaurant_banner);

					restaurantBanner.setImageResource(0);
					restaurantBanner.setVisibility(View.GONE);
					restaurantBanner.setTag(restaurant.getBanner());
					new LoadImage(this, restaurantBanner).execute();

					// Reached only when every step above succeeded; it swaps the loading
					// indicators for the details table.
					findViewById(R.id.restaurant_loading).setVisibility(View.GONE);
					findViewById(R.id.restaurant_loading_text).setVisibility(View.GONE);
					findViewById(R.id.restaurant_table).setVisibility(View.VISIBLE);

				} catch (Exception e) {
					// With no reply, or one that can't be read, the loading indicators stay visible
					// and the details table stays hidden.
					e.printStackTrace();
				}

			} else {
				// Restaurant not found
				finish();
			}

		} else if ("logout".equals(action)) {

			// The logout reply only shows a toast; local state was already cleared on the click.
			Toast.makeText(getApplicationContext(), "Nu mai esti autentificat", Toast.LENGTH_LONG).show();

		}
	}

	public void refreshLocation() {
		
		// Needs a session address; restaurants and recommended are reloaded for its coordinates
		// and arrive through taskCompleted as the restaurants and featured actions.
		Address address = Session.instance().getAddress();
		
		RestaurantsTask restaurantsTask = new RestaurantsTask(this);
		restaurantsTask.execute(address.latitude, address.longitude);
		
		RecommendedTask recommendedTask = new RecommendedTask(this);
		recommendedTask.execute(address.latitude, address.longitude);
		
	}
	
}
