/*
 * Shows a restaurant's menu as one flat list in which each category row is followed by its product
 * rows while expanded, under a banner and an HTML promo header, with a sticky heading laid over
 * the list in the parent frame. build must run once before buildList, and buildList fills the list
 * from the local database or starts ProductCategoriesTask. taskCompleted receives the task
 * replies, parses their JSON, stores the data through dbutil and refreshes the adapter. Tapping a
 * category inserts its products right after it, taken from the database or a ProductsTask, and
 * tapping it again removes them. onScroll tracks which group owns the top row to drive the sticky
 * heading.
 */
package ro.cyrodex.food24.entities.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

import ro.cyrodex.food24.MainActivity;
import ro.cyrodex.food24.R;
import ro.cyrodex.food24.RestaurantActivity;
import ro.cyrodex.food24.RestaurantPromoActivity;
import ro.cyrodex.food24.controls.TXWebView;
import ro.cyrodex.food24.db.entities.Category;
import ro.cyrodex.food24.db.entities.CategoryDao;
import ro.cyrodex.food24.db.entities.Product;
import ro.cyrodex.food24.db.entities.ProductDao;
import ro.cyrodex.food24.db.entities.RestaurantDao;
import ro.cyrodex.food24.entities.restaurant.Restaurant;
import ro.cyrodex.food24.tasks.LoadImage;
import ro.cyrodex.food24.tasks.ProductCategoriesTask;
import ro.cyrodex.food24.tasks.ProductsTask;
import ro.cyrodex.food24.tasks.TaskListener;

public class MenuListView extends ListView implements AbsListView.OnScrollListener, TaskListener {
	
	private MainActivity mainActivity = null;
	
	/**
	 * Flat backing list shared with the adapter; because of the header view, list position p maps
	 * to items index p - 1.
	 */
	private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	
	MenuListAdapter menuListAdapter = null; 
	
	LayoutInflater inflater = null;

	private View headerView = null;
	/**
	 * Index in items of the group named by the sticky heading, or -1 when the heading shows no
	 * group.
	 */
	private int lastGroupIndex = -1;
	private ImageView listHeader = null;
	private TXWebView listPromo = null;
	private TextView headerText = null;
	private ImageView headerArrow = null;
	/**
	 * Guards build so a repeated call adds no second header view or sticky heading.
	 */
	private boolean built = false;

	public MenuListView(Context context) {
		super(context);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The parent is cast to FrameLayout to hold the sticky heading, so this list must already sit
	 * in a FrameLayout when this runs.
	 */
	public void build(MainActivity parent) {
		if (!built) {
			mainActivity = parent;
			built = true;
			setOnScrollListener(this);
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listHeader = new ImageView(getContext());
			listHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        listPromo = new TXWebView(getContext());
	        
	        // 120 dp in pixels, rounded by adding 0.5 before truncation: density 2.0 gives 240 px
	        // and density 1.5 gives 180 px.
	        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * getResources().getDisplayMetrics().density + 0.5f));
			hlp.weight=1;
	        LinearLayout view = new LinearLayout(getContext());
	        view.setOrientation(LinearLayout.VERTICAL);
			view.addView(listHeader, hlp);

			view.addView(listPromo, hlp);
	        addHeaderView(view);
			listHeader.setOnClickListener(MenuHeaderClicked);
			
			// sticky group heading, overlaid on the list inside the parent frame
			final ViewParent parent_frame = getParent();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			headerView = inflater.inflate(R.layout.menu_heading, null);
			headerView.setTag(this);
			headerText = (TextView) headerView.findViewById(R.id.mh_text);
			headerArrow = (ImageView) headerView.findViewById(R.id.mh_arrow);
			((FrameLayout)parent_frame).addView(headerView, lp);
			// Stays hidden until onScroll finds an expanded group owning the top row.
			headerView.setVisibility(GONE);
			headerView.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View v) {
					// Toggles the group the heading names; adding 1 turns its items index into its
					// list position past the header row.
					expandGroup((MenuGroup)items.get(lastGroupIndex), lastGroupIndex + 1);
				}
				
			});
			
			setOnItemClickListener(MenuItemClicked);
		}
	}
	
	/**
	 * The adapter is built over the same items list that loadMenu fills directly or that
	 * taskCompleted fills later, so a later fill only needs notifyDataSetChanged.
	 */
	public void buildList() {
		populateRestaurantHeader();
		
		loadMenu();
		
		menuListAdapter = new MenuListAdapter(mainActivity, items);
		setAdapter(menuListAdapter);		
	}
	
	private void populateRestaurantHeader() {
		listHeader.setVisibility(View.GONE);
		Restaurant restaurant = mainActivity.getSelectedRestaurant();
		if (restaurant.banner != null && restaurant.banner.length() != 0) {
			listHeader.setImageResource(0);
			listHeader.setTag(restaurant.banner);
			(new LoadImage(getContext(), listHeader)).execute();
		} else
			listHeader.setVisibility(View.GONE);
	}
	
	/**
	 * Logs an analytics event with the restaurant id as its value, then opens RestaurantActivity
	 * for that id.
	 */
	private View.OnClickListener MenuHeaderClicked = new View.OnClickListener() {

		public void onClick(View arg0) {
			EasyTracker easyTracker = EasyTracker.getInstance(mainActivity);
			easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
					"button_press",  // Event action (required)
					"menu_list_restaurant",   // Event label
					mainActivity.getSelectedRestaurant().id) // Event value
			.build()
					);	
            Intent intent = new Intent(mainActivity, RestaurantActivity.class);
            intent.putExtra("restaurantId", mainActivity.getSelectedRestaurant().id);
            mainActivity.startActivity(intent);
		}
	};
	
	private AdapterView.OnItemClickListener MenuItemClicked = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Position 0 is the header view, so taps on it are ignored and other positions map to
			// items index position - 1.
			if (position > 0) {
				MenuItem menuItem = items.get(position - 1);
				if (menuItem.type == MenuItem.TYPES.PRODUCT) {
					EasyTracker easyTracker = EasyTracker.getInstance(mainActivity);
					easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
							"button_press",  // Event action (required)
							"menu_list_product",   // Event label
							((MenuProduct)menuItem).id) // Event value
					.build()
							);
					// Products of a closed restaurant are not opened; a toast is shown instead.
					if(mainActivity.getSelectedRestaurant().open)
						mainActivity.showProduct((((MenuProduct)menuItem).id),
							((MenuProduct)menuItem).groupId,
							mainActivity.getSelectedRestaurant().id,
							mainActivity.getSelectedRestaurant().name,
							((MenuProduct)menuItem).updated,
							"menu", mainActivity.getSelectedRestaurant().open);
					else
						Toast.makeText(getContext(), "Restaurantul este inchis, nu poti comanda in acest moment", Toast.LENGTH_LONG).show();
				} else {
					EasyTracker easyTracker = EasyTracker.getInstance(mainActivity);
					easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
							"button_press",  // Event action (required)
							"menu_list_category",   // Event label
							((MenuGroup)menuItem).id) // Event value
					.build()
							);
					expandGroup((MenuGroup)menuItem, position);
				}
			}
		}
		
	};
	
	/**
	 * Does nothing while a product load for the group is pending. Expanding marks the group as
	 * loading until addProduct or taskCompleted clears the flag; collapsing removes its product
	 * rows. position is the group's list position, used for setSelection.
	 */
	private void expandGroup(MenuGroup groupItem, int position) {
		if (!groupItem.isLoading) {
			groupItem.isExpanded = !groupItem.isExpanded;
			if (groupItem.isExpanded)
				groupItem.isLoading = true;
			else
				groupItem.isLoading = false;
			// In both branches setSelection moves the group row to the top; removing products
			// never shifts the group, because they sit after it.
			if (groupItem.isExpanded) {
				setSelection(position);
				loadProducts(groupItem.id);
			} else {
				removeProducts(groupItem.id);
				setSelection(position);
			}
			
			if (menuListAdapter != null)
				menuListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets up the promo, then picks the category source: stored categories when the restaurant row
	 * exists, is not flagged needUpdate and has categories, otherwise ProductCategoriesTask, whose
	 * reply arrives in taskCompleted with "categories". When no restaurant row is found, nothing
	 * is loaded here.
	 */
	private void loadMenu() {
		items.clear();
		
		Restaurant restaurant = mainActivity.getSelectedRestaurant();
		if(mainActivity.getSelectedRestaurant().promoBox != null && mainActivity.getSelectedRestaurant().promoBox.length() > 0) {
			listPromo.loadData(mainActivity.getSelectedRestaurant().promoBox, "text/html", "UTF-8");
			listPromo.setVisibility(VISIBLE);
			if(mainActivity.getSelectedRestaurant().promoContent != null  && mainActivity.getSelectedRestaurant().promoContent.length() > 0) {
				// The promo opens RestaurantPromoActivity only when there is promo content;
				// otherwise the listener is cleared so one set for an earlier restaurant does not
				// stay.
				listPromo.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
			            Intent intent = new Intent(mainActivity, RestaurantPromoActivity.class);
			            intent.putExtra("restaurantBanner", mainActivity.getSelectedRestaurant().banner);
			            intent.putExtra("restaurantPromoContent", mainActivity.getSelectedRestaurant().promoContent);
			            mainActivity.startActivity(intent);	
					}
				});
			} else {
				listPromo.setOnClickListener(null);
			}
		} else {
			listPromo.setVisibility(GONE);
		}
		RestaurantDao restaurantDao = mainActivity.db().getRestaurantDao();
		List<ro.cyrodex.food24.db.entities.Restaurant> restaurantsDB = restaurantDao.queryBuilder().where(RestaurantDao.Properties.Id.eq(restaurant.id)).list();
		if (restaurantsDB.size() > 0) {
			ro.cyrodex.food24.db.entities.Restaurant restaurantDB = restaurantsDB.get(0);
			if (restaurantDB.getNeedUpdate()) {
				new ProductCategoriesTask(this).execute(restaurant.id);
			} else {
				items.clear();
				CategoryDao categoryDao = mainActivity.db().getCategoryDao();
				List<Category> categoriesDB = categoryDao.queryBuilder().where(CategoryDao.Properties.RestaurantId.eq(restaurant.id)).list();
				if (categoriesDB.size() > 0) {
					for (Category categoryDB : categoriesDB) {
						MenuGroup category = new MenuGroup(categoryDB); 
						items.add(category);
					}
					// Presets the sticky heading to the first group so it has text before any
					// scroll.
					headerText.setText(((MenuGroup)items.get(0)).name);
					headerArrow.setBackgroundResource(((MenuGroup)items.get(0)).isExpanded ? R.drawable.sag_deschisa : R.drawable.sag_inchisa);
					hideProgressBar();
					// A menu with a single category is expanded at once; 1 is that group's list
					// position.
					if (categoriesDB.size() == 1) {
						expandGroup((MenuGroup)items.get(0), 1);
					} 
				} else {
					new ProductCategoriesTask(this).execute(restaurant.id);
				}
				
			}
		}
	}
	
	public void showProgressBar() {
		mainActivity.findViewById(R.id.frameMenu).setVisibility(View.GONE);
		mainActivity.findViewById(R.id.menu_loading_frame).setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		mainActivity.findViewById(R.id.frameMenu).setVisibility(View.VISIBLE);
		mainActivity.findViewById(R.id.menu_loading_frame).setVisibility(View.GONE);
	}

	/**
	 * Uses stored products unless dbutil flags the category for update or none are stored; in
	 * those cases ProductsTask fetches them and taskCompleted inserts them under the "products"
	 * action.
	 */
	private void loadProducts(long groupId) {
		if (mainActivity.dbutil().needCategoryUpdate(groupId)) {
			new ProductsTask(this).execute(String.valueOf(groupId));
		} else {
			ProductDao productDao = mainActivity.db().getProductDao();
			List<Product> productsDB = productDao.queryBuilder().where(ProductDao.Properties.CategoryId.eq(groupId)).list();
			if (productsDB.size() > 0) {
				for (Product productDB : productsDB) {
					MenuProduct product = new MenuProduct(productDB);
					addProduct(product);
				}
				headerText.setText(((MenuGroup)items.get(0)).name);
				headerArrow.setBackgroundResource(((MenuGroup)items.get(0)).isExpanded ? R.drawable.sag_deschisa : R.drawable.sag_inchisa);
				if (menuListAdapter != null)
					menuListAdapter.notifyDataSetChanged();
				
			} else {
				new ProductsTask(this).execute(String.valueOf(groupId));
			}
		}
	}
	
	/**
	 * For "categories", results[0] holds the JSON reply; for "products", results[0] holds the
	 * group id and results[1] holds the JSON. Any other action is ignored.
	 */
	public void taskCompleted(String action, String... results) {
		if ("categories".equals(action)) {
			items.clear();
			JSONParser parser = new JSONParser();
			try {
				JSONObject root = (JSONObject) parser.parse(results[0]);
				if (root.containsKey("categories")) {
					JSONArray categories = (JSONArray)root.get("categories");
					if (categories.size() > 0) {
						Restaurant restaurant = mainActivity.getSelectedRestaurant();
						// Numbers the categories from 1 in reply order and passes each number to
						// dbutil with its group.
						long order = 1;
						for (Object obj : categories) {
							JSONObject jsonCategory = (JSONObject)obj;
							MenuGroup category = new MenuGroup(jsonCategory); 
							items.add(category);
							mainActivity.dbutil().checkForUpdate(category, restaurant.id, order++);
						}
						mainActivity.dbutil().markRestaurantAsUpdated(restaurant.id);
						headerText.setText(((MenuGroup)items.get(0)).name);
						headerArrow.setBackgroundResource(((MenuGroup)items.get(0)).isExpanded ? R.drawable.sag_deschisa : R.drawable.sag_inchisa);
						if (categories.size() == 1) {
							expandGroup((MenuGroup)items.get(0), 1);
						}
						
					}
				}
			} catch (Exception e) {
				// After a failed parse or cast, items may be empty or partly filled; the adapter
				// is still notified and the progress bar hidden.
				e.printStackTrace();
			}
			menuListAdapter.notifyDataSetChanged();
			hideProgressBar();
		} else if ("products".equals(action)) {
			JSONParser parser = new JSONParser();
			// Makes the parser return LinkedHashMap objects and LinkedList arrays, matching the
			// casts below and keeping key order.
			ContainerFactory containerFactory = new ContainerFactory(){
			    public List creatArrayContainer() {
			        return new LinkedList();
			    }

			    public Map createObjectContainer() {
			        return new LinkedHashMap();
			    }
			};
			try {
				long groupId = Long.parseLong(results[0]);
				// If the group was collapsed while loading, its products are still passed to
				// dbutil but not added to the list. If no group has this id, the value stays true.
				boolean isGroupExpanded = true;
				for (MenuItem item : items) {
					if (item.type == MenuItem.TYPES.GROUP && groupId == ((MenuGroup) item).id) {
						isGroupExpanded = ((MenuGroup)item).isExpanded;
					}
				}
				
				LinkedHashMap root = (LinkedHashMap)parser.parse(results[1], containerFactory);
				if (root.containsKey("items")) {
					LinkedList products = (LinkedList)root.get("items");
					if (products.size() > 0) {
						long order = 1;
						for (Object obj : products) {
							MenuProduct product = new MenuProduct((LinkedHashMap)obj, groupId, order++);
							if (isGroupExpanded) {
								addProduct(product);
								
							}
							mainActivity.dbutil().checkForUpdate(product);
						}
						mainActivity.dbutil().markCategoryAsUpdated(groupId);
					}
				}
				// Clears the loading flag even when the reply had no items, so the group can be
				// tapped again.
				for (int i = 0; i < items.size(); i++) {
					MenuItem menuItem = items.get(i);
					if (menuItem.type == MenuItem.TYPES.GROUP && groupId == ((MenuGroup)menuItem).id) {
						((MenuGroup)menuItem).isLoading = false;
					}
				}
					
			} catch (Exception e) {
				e.printStackTrace();
				// no reply, or one that can't be read: the group can be tapped again
				for (MenuItem menuItem : items) {
					if (menuItem.type == MenuItem.TYPES.GROUP && Long.parseLong(results[0]) == ((MenuGroup)menuItem).id) {
						((MenuGroup)menuItem).isLoading = false;
					}
				}
			}
			menuListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Every product of the group is removed; i-- re-checks the row that shifts into slot i, so in
	 * [G, P1, P2] removing P1 at index 1 leaves P2 to be checked at index 1.
	 */
	private void removeProducts(long groupId) {
		for (int i = 0; i < items.size(); i++) {
			MenuItem menuItem = items.get(i);
			if (menuItem.type == MenuItem.TYPES.PRODUCT && groupId == ((MenuProduct)menuItem).groupId) {
				items.remove(i);
				i--;
			}
		}
	}

	// inserts the product after its group, at most 'order' positions into the group's products
	private void addProduct(MenuProduct product) {
		for (int i = 0; i < items.size(); i++) {
			MenuItem groupItem = items.get(i);
			if (groupItem.type == MenuItem.TYPES.GROUP && product.groupId == ((MenuGroup)groupItem).id) {
				((MenuGroup)groupItem).isLoading = false;
				// Scans product rows after the group while k - i <= order and stops at the first
				// non-product row, so the insert stays inside this group. With the group at index
				// 3 and no products, order 1 lands at 4; then order 2 passes 4 and lands at 5.
				int k = i + 1;
				while(k < items.size() && k - i <= product.order && items.get(k).type == MenuItem.TYPES.PRODUCT) 
					k++;
				
				items.add(k, product);
				return;
			}
		}
	}

	/**
	 * firstVisibleItem is a list position, so items index firstVisibleItem - 1 is the top row;
	 * walking back from it finds the group that owns it.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem > 0) {
			if(items != null && firstVisibleItem < items.size()) {
				// find the group owning the first visible row (list position is offset by the header view)
				int groupIndex = -1;
				int i = firstVisibleItem - 1;
				while(groupIndex == -1 && i >= 0) {
					MenuItem checkedItem = items.get(i);
					if(checkedItem.type == MenuItem.TYPES.GROUP) {
						groupIndex = i;
					}
					i--;
				}
				// The heading is updated only when the owning group changes; scrolling within one
				// group's products leaves it as is. It is shown, in red with white text, only for
				// an expanded group.
				if(lastGroupIndex != groupIndex) {
					lastGroupIndex  = groupIndex;
					MenuItem item = items.get(groupIndex);
					headerText.setText(((MenuGroup)item).name);
					headerArrow.setBackgroundResource(((MenuGroup)items.get(groupIndex)).isExpanded ? R.drawable.sag_deschisa : R.drawable.sag_inchisa);
					if (((MenuGroup)items.get(groupIndex)).isExpanded) {
						headerView.setVisibility(View.VISIBLE);
						headerView.setBackgroundColor(Color.parseColor("#be2323"));
						headerText.setTextColor(Color.parseColor("#ffffffff"));
					} else
						headerView.setVisibility(View.GONE);
				}
			}
		} else if (headerView != null) {
			// no group owns the top row any more, so the next group scrolled to shows its heading
			headerView.setVisibility(GONE);
			lastGroupIndex = -1;
		}
	}

	/**
	 * Required by OnScrollListener; scroll state changes are not used.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
}
