/*
 * Shows one product of a restaurant and lets the user choose a variation through its required
 * attribute groups, tick optional accessories and set a quantity, then adds the result to the
 * shared Cart. The product comes from the local database when a row exists and does not need an
 * update. Otherwise ProductTask fetches it, and taskCompleted parses and stores it before calling
 * showProductData. showProductData selects the cheapest variation and builds the radio buttons and
 * checkboxes, linking each required attribute to its widgets so computeVariations can later
 * refresh the price and availability. Adding checks required choices, the restaurant of the cart
 * and the linked-accessory limits before the main variation and its accessories go into the cart.
 */
package ro.cyrodex.food24;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.food24.controls.TXCheckBox;
import ro.cyrodex.food24.controls.TXRadioButton;
import ro.cyrodex.food24.controls.TXRadioGroup;
import ro.cyrodex.food24.db.entities.ProductDao;
import ro.cyrodex.food24.entities.cart.CartItem;
import ro.cyrodex.food24.entities.product.OptionalAttribute;
import ro.cyrodex.food24.entities.product.OptionalAttributeGroup;
import ro.cyrodex.food24.entities.product.Product;
import ro.cyrodex.food24.entities.product.RequiredAttribute;
import ro.cyrodex.food24.entities.product.RequiredAttributeGroup;
import ro.cyrodex.food24.entities.product.Variation;
import ro.cyrodex.food24.tasks.ProductTask;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.DownloadImageTask;
import ro.cyrodex.utils.Format;
import ro.cyrodex.utils.IdUtil;
import ro.cyrodex.utils.MessageBox;

public class ProductActivity extends CyroDexActivity implements TaskListener {

    /**
     * Holds only the id, category id and updated value from the extras until loadProductData
     * replaces it with the cached row or a fetched reply fills it through parse.
     */
    Product product = new Product();
    long restaurantId = 0;
    String restaurantName = "";
    /**
     * Where the screen was opened from; the value "recommended" makes addToCart show a follow-up
     * popup instead of going straight back to MainActivity.
     */
    String source = null;
    
    /**
     * Quantity of the main variation only; the decrease handler keeps it at 1 or more.
     */
    int quantity=1;

    /**
     * Set when a fetched reply is accepted, so a second "product" reply is ignored and the
     * controls are not built twice.
     */
    boolean productRead = false;

    /**
     * Application context, used by the recommended popup's listener to build its intents to
     * MainActivity.
     */
    Context context = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        
        context = getApplicationContext();
        
        productRead = false;
        
        product.id = instanceState.getLong("id");
        product.categoryId = instanceState.getLong("categoryId");
        restaurantId = instanceState.getLong("restaurantId");
        restaurantName = instanceState.getString("restaurantName");
        product.updated = instanceState.getString("updated");
        source = instanceState.getString("source");
        
        // With an id of 0 or less nothing is loaded, so showProductData never runs and the loading
        // frame stays.
        if (product.id > 0) {
        	loadProductData();	
        }
    }
    
    public void loadProductData() {
    	// Looks up the cached row by product id; only the first match is used.
    	ProductDao productDao = db().getProductDao();
    	List<ro.cyrodex.food24.db.entities.Product> productsDB = productDao.queryBuilder()
    		.where(ProductDao.Properties.Id.eq(product.id))
    		.list();
    	
    	if (productsDB.size() > 0) {
    		ro.cyrodex.food24.db.entities.Product productDB = productsDB.get(0);
    		product = new Product(productDB);
    		
    		// A cached row is shown at once only when its needUpdate flag is false. A stale row
    		// still seeds product, but the fetched reply then fills it through parse before it is
    		// shown.
    		if (!productsDB.get(0).getNeedUpdate()) {
    			showProductData();
    		} else {
    			new ProductTask(this).execute(product.id);
    		}
    	} else {
			// No cached row: the product is fetched and shown when taskCompleted gets the reply.
			new ProductTask(this).execute(product.id);
    	}
    } 
    
	@Override
	public void taskCompleted(String action, String... results) {
		if ("product".equals(action)) {
			// A null result means the request got no reply; productRead stays false, so a later
			// reply can still be shown.
			if (results[0] == null) {
	            Toast.makeText(getApplicationContext(), "Nu am putut contacta Food24, te rugam sa incerci mai tarziu", Toast.LENGTH_LONG).show();
			} else if (!productRead) {
				productRead = true;
				JSONParser parser = new JSONParser();
				try {
					JSONObject jsonObj = (JSONObject) parser.parse(results[0]);
					product.parse(jsonObj);
					
					// The parsed product is stored before it is displayed, so a later visit can
					// find it in the database and skip the fetch.
					dbutil().store(product);
					
					showProductData();
				} catch (ParseException e) {
					e.printStackTrace();
					// As with no reply: the loading frame stays, and a later reply is still read.
					productRead = false;
					Toast.makeText(getApplicationContext(), "Nu am putut contacta Food24, te rugam sa incerci mai tarziu", Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	public void showProductData() {
		
		LinearLayout productDetails = (LinearLayout)findViewById(R.id.product_details);
		productDetails.setVisibility(View.VISIBLE);
		
		productDetails = (LinearLayout)findViewById(R.id.product_footer);
		productDetails.setVisibility(View.VISIBLE);
		
		// This is the only place the loading frame is hidden, so it stays until the product data
		// is shown.
		findViewById(R.id.product_loading_frame).setVisibility(View.GONE);
		
		ImageView focusElm = (ImageView)findViewById(R.id.p_ivProductImage);
		focusElm.requestFocus();
		// The cheapest variation is selected first, so the starting price and the pre-checked
		// radio buttons both come from it.
		Variation cheapestVariation = product.getCheapestVariation();
		product.selectVariation(cheapestVariation);
		
		
		
		LinearLayout productControlsFrame = (LinearLayout)findViewById(R.id.product_controls);
		// Dynamic controls are cleared before the rebuild, so a second call does not duplicate
		// them.
		productControlsFrame.removeAllViews();
		
		ImageView tvImage = (ImageView)findViewById(R.id.p_ivProductImage);
		TextView tvName = (TextView)findViewById(R.id.product_name);
		TextView tvPrice = (TextView)findViewById(R.id.product_price);
		TextView tvDescription = (TextView)findViewById(R.id.product_description);

		// With no image URL the image view is hidden; otherwise the picture is downloaded in the
		// background into it.
		if (product.image != null && product.image.length() > 0) {
			tvImage.setVisibility(View.VISIBLE);
			new DownloadImageTask(tvImage).execute(product.image);
		} else {
			tvImage.setVisibility(View.GONE);
		}
		tvName.setText(product.name);
		tvPrice.setText("Pret total: " + Format.format(cheapestVariation.price)+ getString(R.string.cmn_currency));
		tvDescription.setText(product.description);
		
		// Each required group gets a bold heading and one TXRadioGroup; each attribute row in it
		// holds a radio button and a label for the extra cost.
		for (RequiredAttributeGroup rag : product.requiredGroups) {
			TextView tvReqAttrName = new TextView(this);
			tvReqAttrName.setText(rag.name);
			tvReqAttrName.setTextColor(Color.BLACK);
			tvReqAttrName.setPadding(0, 20, 0, 0);
			tvReqAttrName.setTextSize(18);
			tvReqAttrName.setTypeface(null, Typeface.BOLD);
			productControlsFrame.addView(tvReqAttrName);
			
			TXRadioGroup radioGroup = new TXRadioGroup(this);

			for (RequiredAttribute ra : rag.requiredAttributes) {
				LinearLayout frameRequiredAttr = new LinearLayout(this); 
				frameRequiredAttr.setOrientation(LinearLayout.HORIZONTAL);
				frameRequiredAttr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				TXRadioButton radioButton = new TXRadioButton(this, radioGroup);
				// Generated ids give each dynamically created radio button its own id.
				radioButton.setId(IdUtil.generateViewId());
				radioButton.setTag(ra);
				radioButton.setText(ra.name);
				radioButton.setPadding(10, 0, 0, 0);

				// The attribute keeps references to its button and price label, so
				// computeVariations can update them without searching the layout.
				ra.attributeUIName = radioButton;

				TextView tvReqAttrPrice = new TextView(this);
				tvReqAttrPrice.setTextColor(Color.BLACK);
				tvReqAttrPrice.setTextSize(14);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 10, 10, 0);
				tvReqAttrPrice.setLayoutParams(lp);
				ra.attributeUIPrice = tvReqAttrPrice;

				// The supposed variation is the cheapest one with only this group's value swapped;
				// whether such a variation exists decides the row's state.
				Variation supposedVariation = new Variation(cheapestVariation);
				supposedVariation.setAttributeValue(rag.id, ra.id);

				// There are three cases. An attribute already in the cheapest variation is checked
				// and gets no label. One found in another existing variation is enabled and its
				// label shows the extra cost, such as 25 minus 20, or 5, for a variation at 25
				// against a cheapest one at 20. One that no variation has is disabled.
				if (cheapestVariation != null && cheapestVariation.hasValueForAttribute(rag.id, ra.id)) {
					ra.selected = true;
					radioButton.setEnabled(true);
					radioButton.setChecked(true);
					tvReqAttrPrice.setText("");
				} else {
					Variation exists = product.findVariation(supposedVariation);
					if (exists != null) {
						radioButton.setEnabled(true);
						radioButton.setChecked(false);
						tvReqAttrPrice.setText("+" + Format.format(exists.price - cheapestVariation.price) + " lei");
					} else {
						radioButton.setEnabled(false);
						radioButton.setChecked(false);
						tvReqAttrPrice.setText("");
					}
				}

				frameRequiredAttr.addView(radioButton);
				frameRequiredAttr.addView(tvReqAttrPrice);
				radioGroup.addView(frameRequiredAttr);
			}

			productControlsFrame.addView(radioGroup);
		}
		
		// A heading is added for each optional group that has attributes, and only the attributes
		// marked linked get a checkbox row with their price under it.
		if (product.hasLinkedAccessories()) {
			for (OptionalAttributeGroup oag : product.optionalGroups) {
				if (oag.attributes != null && oag.attributes.size() > 0) {
					TextView tvReqAttrName = new TextView(this);
					tvReqAttrName.setText("Poti adauga:");
					tvReqAttrName.setTextColor(Color.BLACK);
					tvReqAttrName.setPadding(0, 20, 0, 0);
					tvReqAttrName.setTextSize(18);
					tvReqAttrName.setTypeface(null, Typeface.BOLD);
					productControlsFrame.addView(tvReqAttrName);
					
					for (OptionalAttribute oa : oag.attributes) {
						if (oa.linked == true) {
							LinearLayout frameOptionalAttr = new LinearLayout(this); 
							frameOptionalAttr.setOrientation(LinearLayout.HORIZONTAL);
							frameOptionalAttr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							
							TXCheckBox checkBox = new TXCheckBox(this);
							checkBox.setTag(oa);
							checkBox.setText(oa.name);

							TextView tvReqAttrPrice = new TextView(this);
							tvReqAttrPrice.setText("+" + Format.format(oa.price) + getString(R.string.cmn_currency));
							tvReqAttrPrice.setTextColor(Color.BLACK);
							tvReqAttrPrice.setTextSize(14);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							tvReqAttrPrice.setLayoutParams(lp);

							frameOptionalAttr.addView(checkBox);
							frameOptionalAttr.addView(tvReqAttrPrice);

							productControlsFrame.addView(frameOptionalAttr);
						}
					}
				}
			}
		}
		// Same rows for the unlinked accessories under a different heading; the linked flag puts
		// each attribute in exactly one of the two sections.
		if (product.hasUnlinkedAccessories()) {
			for (OptionalAttributeGroup oag : product.optionalGroups) {
				if (oag.attributes != null && oag.attributes.size() > 0) {
					TextView tvReqAttrName = new TextView(this);
					tvReqAttrName.setText("La acest produs ar mai merge si:");
					tvReqAttrName.setPadding(0, 20, 0, 0);
					tvReqAttrName.setTextColor(Color.BLACK);
					tvReqAttrName.setTextSize(18);
					tvReqAttrName.setTypeface(null, Typeface.BOLD);
					productControlsFrame.addView(tvReqAttrName);
					
					for (OptionalAttribute oa : oag.attributes) {
						if (oa.linked == false) {
							LinearLayout frameOptionalAttr = new LinearLayout(this); 
							frameOptionalAttr.setOrientation(LinearLayout.HORIZONTAL);
							frameOptionalAttr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							
							TXCheckBox checkBox = new TXCheckBox(this);
							checkBox.setTag(oa);
							checkBox.setText(oa.name);

							TextView tvReqAttrPrice = new TextView(this);
							tvReqAttrPrice.setText("+" + Format.format(oa.price) + getString(R.string.cmn_currency));
							tvReqAttrPrice.setTextColor(Color.BLACK);
							tvReqAttrPrice.setTextSize(14);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							tvReqAttrPrice.setLayoutParams(lp);

							frameOptionalAttr.addView(checkBox);
							frameOptionalAttr.addView(tvReqAttrPrice);

							productControlsFrame.addView(frameOptionalAttr);
						}
					}
				}
			}
		}
		
		ScrollView productScrollView = (ScrollView)findViewById(R.id.product_scollview);
		// Scrolls to the bottom once all controls are built.
		productScrollView.fullScroll(ScrollView.FOCUS_DOWN);		
	}
	
	
	/**
	 * Recomputes the total and the state of every required attribute from the current selection.
	 * The selected variation is first resolved to a stored one through findVariation. Its price is
	 * multiplied by quantity, and each selected accessory is added once, not per unit. For
	 * example, price 20, quantity 3 and one accessory at 4 gives 20 × 3 + 4 = 64.
	 */
	public void computeVariations() {
		Variation v = product.getSelectedVariation();
		v = product.findVariation(v);

		double price = v.price * quantity;
		
		for (OptionalAttributeGroup oag : product.optionalGroups) {
			for (OptionalAttribute oa : oag.attributes) {
				if (oa.selected) {
					price += oa.price;
				}
			}
		}
		
		TextView tvPrice = (TextView)findViewById(R.id.product_price);
		tvPrice.setText(Format.format(price) + getString(R.string.cmn_currency));
		
		for (RequiredAttributeGroup rag : product.requiredGroups) {
			for (RequiredAttribute ra : rag.requiredAttributes) {
				// Attributes of the resolved variation are checked. Others stay enabled when
				// swapping in this group's value gives an existing variation. Otherwise they are
				// disabled and their text is marked as unavailable.
				if (v != null && v.hasValueForAttribute(rag.id, ra.id)) {
					ra.attributeUIName.setEnabled(true);
					ra.attributeUIName.setChecked(true);
					ra.attributeUIName.setText(ra.name);
				} else {
					Variation supposedVariation = new Variation(v);
					supposedVariation.setAttributeValue(rag.id, ra.id);
					Variation exists = product.findVariation(supposedVariation);
					if (exists != null) {
						ra.attributeUIName.setEnabled(true);
						ra.attributeUIName.setChecked(false);
						ra.attributeUIName.setText(ra.name);
					} else {
						ra.attributeUIName.setEnabled(false);
						ra.attributeUIName.setChecked(false);
						ra.attributeUIName.setText(ra.name + " (indisponibil)");
					}
				}
			}
		}
	}
	
	
	public void onClickQuantityDecrease(View v) {
		// Quantity never goes below 1; pressing decrease at 1 leaves it at 1.
		if (quantity > 1)
			quantity--;
		else
			quantity = 1;
		
		TextView txtQuantity = (TextView)findViewById(R.id.product_quantity);
		txtQuantity.setText(String.valueOf(quantity));
		
		computeVariations();
	}
	
	public void onClickQuantityIncrease(View v) {
		// There is no upper bound here; each press adds one and refreshes the total.
		quantity++;
		
		TextView txtQuantity = (TextView)findViewById(R.id.product_quantity);
		txtQuantity.setText(String.valueOf(quantity));

		computeVariations();
	}
	
	public void onClickProductAddCart(View v) {
		// Every required group needs at least one selected attribute. The first group without one
		// shows a toast and stops the add before the cart is touched.
		for (RequiredAttributeGroup rag : product.requiredGroups) {
			boolean selectedElem = false;
			for (RequiredAttribute ra : rag.requiredAttributes) {
				if (ra.selected) {
					selectedElem = true;
				}
			}
			if (!selectedElem) {
	            Toast.makeText(getApplicationContext(), "Trebuie sa alegi o varianta pentru " + rag.name, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		
		Cart cart = Cart.instance();
		// The add goes ahead when the cart is empty, when its first item is from this restaurant,
		// or when that item's variationId is 0. Otherwise the user is asked to confirm emptying
		// the cart. Only the first item is compared.
		if (cart.items.size() == 0 || (cart.items.size() > 0 && (cart.items.get(0).restaurantId == restaurantId || cart.items.get(0).variationId == 0L))) {
			addToCart();
		} else {
			showSameRestaurantPopup();
		}
	}
	
	/**
	 * Asks whether to empty the cart. Yes clears it and adds this product; No leaves the cart and
	 * the screen unchanged. The restaurant name replaces the #restaurant# marker in the message.
	 */
	private void showSameRestaurantPopup() {
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	Cart.instance().clear();
	            	addToCart();
	            break;

	            case DialogInterface.BUTTON_NEGATIVE:
	                break;
	            }
	        }
	    };
	    
	    MessageBox.showYesNo(ProductActivity.this, 
	    		"ATENTIE",
	    		getString(R.string.product_multiple_restaurants_message).replaceAll("#restaurant#", restaurantName),
	    		dialogClickListener);
	}
	
	/**
	 * Shown only after adding from the recommended source. Both buttons reopen MainActivity with a
	 * cart refresh and close this screen. The positive button also passes the tab and the product,
	 * category and restaurant ids.
	 */
	private void showRecommendedPopup() {
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	Intent intent1 = new Intent(context, MainActivity.class);
	            	intent1.putExtra("action", "refreshCart");
					intent1.putExtra("tab", R.id.btnRestaurants);
					intent1.putExtra("productId", product.id);
					intent1.putExtra("categoryId", product.categoryId);
					intent1.putExtra("restaurantId", restaurantId);
	    			startActivity(intent1);
	    			finish();
	            break;

	            case DialogInterface.BUTTON_NEGATIVE:
	            	Intent intent2 = new Intent(context, MainActivity.class);
	            	intent2.putExtra("action", "refreshCart");
					startActivity(intent2);
	    			finish();
	                break;
	            }
	        }
	    };
	    
	    MessageBox.showYes(ProductActivity.this, 
	    		"Am adaugat in cos", 
	    		getString(R.string.product_add_cart_message).replaceAll("#restaurant#", restaurantName),
	    		dialogClickListener);

	}
	
	public void addToCart() {
		// The limits are checked only when a min or a max is set, and only selected linked
		// accessories count. With min 1 and max 3, choosing 0 or 4 blocks adding; a max of 0 sets
		// no upper limit.
		if (product.productLinkedAccessoriesMin > 0 || product.productLinkedAccessoriesMax > 0) {
			// Counts only accessories that are both selected and linked; unlinked ones never
			// affect the limits.
			int selAtt = 0;
			for (OptionalAttributeGroup oag : product.optionalGroups) {
				for (OptionalAttribute oa : oag.attributes) {
					if (oa.selected == true && oa.linked == true) {
						selAtt++;
					}
				}
			}
			
			if (selAtt < product.productLinkedAccessoriesMin || (product.productLinkedAccessoriesMax > 0 && selAtt > product.productLinkedAccessoriesMax)) {
				// The message lists only the limits that are set. With min 2 and max 0, it names
				// only the lower limit with the plural ending. The " si " joiner is added only
				// when a min is set and the max is above 1.
				StringBuffer message = new StringBuffer();
				message.append("Trebuie sa alegi ");
				
				if (product.productLinkedAccessoriesMin > 0) {
					message.append(" cel putin ").append(product.productLinkedAccessoriesMin)
						.append(" sortiment");
					if (product.productLinkedAccessoriesMin > 1)
						message.append("e");
					if (product.productLinkedAccessoriesMax > 1)
						message.append(" si ");
				}
				if (product.productLinkedAccessoriesMax > 0) {
					message.append(" cel mult ").append(product.productLinkedAccessoriesMax)
						.append(" sortiment");
					if (product.productLinkedAccessoriesMax > 1)
						message.append("e");
				}
				
		        MessageBox.showYes(this, "ATENTIE", message.toString(), null);
		        return;
			}
		}
		
		Variation selectedProductVariation = product.getSelectedVariation();
		// The selection is resolved to a stored variation, so the cart line gets that variation's
		// real id and price.
		selectedProductVariation = product.findVariation(selectedProductVariation);
		
		// An unnamed variation takes the product name, so the cart line has a label; this changes
		// the variation object held by product.
		if (selectedProductVariation.name == null || selectedProductVariation.name.length() == 0) {
			selectedProductVariation.name = product.name;
		}
		TextView tvComments = (TextView)findViewById(R.id.product_instructions);
		
		// The returned item becomes the parent of the linked accessories added below.
		CartItem item = Cart.instance().add(selectedProductVariation, quantity, restaurantId, restaurantName, tvComments.getText().toString());
		
		for (OptionalAttributeGroup oag : product.optionalGroups) {
			for (OptionalAttribute oa : oag.attributes) {
				if (oa.selected) {
					// Linked accessories are added as children of the main item; unlinked ones
					// become separate cart lines. Both use the accessory's own variation id, name,
					// price and quantity, not the product quantity.
					if (oa.linked) {
						Variation selectedVariation = new Variation();
						selectedVariation.id = oa.variationId;
						selectedVariation.name = oa.name;
						selectedVariation.price = oa.price;
						
						Cart.instance().add(selectedVariation, (int)oa.quantity, restaurantId, restaurantName, "", item);
					} else {
						Variation selectedVariation = new Variation();
						selectedVariation.id = oa.variationId;
						selectedVariation.name = oa.name;
						selectedVariation.price = oa.price;
						
						Cart.instance().add(selectedVariation, (int)oa.quantity, restaurantId, restaurantName, "");						
					}
				}
			}
		}

		// Only the recommended source gets the popup. Any other source returns straight to
		// MainActivity with a cart refresh and closes this screen.
		if ("recommended".equals(source)) {
			showRecommendedPopup();
		} else {
			Intent intent = new Intent(ProductActivity.this, MainActivity.class);
			intent.putExtra("action", "refreshCart");
    		startActivity(intent);
    		finish();
		}
	}
}
