/*
 * A serializable restaurant record, with toGD copying it into the database entity. It also carries
 * the state used to show its logo lazily in a list row: the adapter sets logoImage and calls
 * loadLogo. loadLogo then decodes the logo on a background thread, caching the download under the
 * external storage directory. When it succeeds it puts the bitmap into that view and sets the
 * loaded flag, so later rows reuse the bitmap.
 */
package ro.cyrodex.food24.entities.restaurant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class Restaurant implements Serializable {

	public static final long serialVersionUID = 1L;
	
	public Long id;
	public String name;
	public String address;
	public String city;
	public String county;
	public String postalCode;
	public Double latitude;
	public Double longitude;
	public Double distance;
	public String phone;
	public String email;
	public String website;
	public String fax;
	public String logo;
	public Long reviews;
	public Double rating;
	public Long minimumOrder;
	public Long deliveryFee;
	public Long deliveryTime;
	public String cuisine;
	public Boolean canDeliver;
	public Boolean allowReservation;
	public Boolean hasPickup;
	public Boolean hasDelivery;
	public Boolean open;
	public Boolean featured;
	public Boolean favorite;
	public String updated;
	public String banner;
	public String promoBox;
	public String promoContent;
	public String schedule;
	public Boolean needUpdate;

	/**
	 * Target view for the next finished load; the list adapter sets it before calling loadLogo.
	 */
	public ImageView logoImage;
	public Bitmap logoBitmap;
	/**
	 * The adapter reads these two flags: loaded reuses logoBitmap, and loading stops a second load
	 * from starting.
	 */
	public boolean logoBitmapLoaded = false;
	public boolean logoBitmapLoading = false;
	
	/**
	 * Copies every data field into the database entity; the final setNeedUpdate(true) overrides
	 * the copied needUpdate, so the copy is always flagged for update.
	 */
	public ro.cyrodex.food24.db.entities.Restaurant toGD () {
		ro.cyrodex.food24.db.entities.Restaurant restaurantDB = new 
				ro.cyrodex.food24.db.entities.Restaurant ();
		restaurantDB.setAddress(address);
		restaurantDB.setAllowReservation(allowReservation);
		restaurantDB.setBanner(banner);
		restaurantDB.setPromoBox(promoBox);
		restaurantDB.setPromoContent(promoContent);
		restaurantDB.setCanDeliver(canDeliver);
		restaurantDB.setCity(city);
		restaurantDB.setCounty(county);
		restaurantDB.setCuisine(cuisine);
		restaurantDB.setDeliveryFee(deliveryFee);
		restaurantDB.setDeliveryTime(deliveryTime);
		restaurantDB.setDistance(distance);
		restaurantDB.setEmail(email);
		restaurantDB.setFavorite(favorite);
		restaurantDB.setFax(fax);
		restaurantDB.setFeatured(featured);
		restaurantDB.setHasDelivery(hasDelivery);
		restaurantDB.setHasPickup(hasPickup);
		restaurantDB.setId(id);
		restaurantDB.setLatitude(latitude);
		restaurantDB.setLogo(logo);
		restaurantDB.setLongitude(longitude);
		restaurantDB.setMinimumOrder(minimumOrder);
		restaurantDB.setName(name);
		restaurantDB.setNeedUpdate(needUpdate);
		restaurantDB.setOpen(open);
		restaurantDB.setPhone(phone);
		restaurantDB.setPostalCode(postalCode);
		restaurantDB.setRating(rating);
		restaurantDB.setReviews(reviews);
		restaurantDB.setSchedule(schedule);
		restaurantDB.setUpdated(updated);
		restaurantDB.setWebsite(website);
		restaurantDB.setNeedUpdate(true);
		return restaurantDB;
	}
	
	/**
	 * Sets loading before the task starts. Only a non-null bitmap clears it, so when no bitmap
	 * results the flag stays true and the adapter does not start another load for this object.
	 */
	public void loadLogo () {
		
		logoBitmapLoaded = false;
		logoBitmapLoading = true;
		
	    new AsyncTask<Object, Void, Bitmap>() {
	    	
	    	String path = null;
	    	
	        protected Bitmap doInBackground(Object... params) {
	        	
	        	if (logo.startsWith("http")) {
					path = logo.substring(logo.indexOf('/', 10));
				}
	        	
	        	if (path == null) {
	        		return null;
	        	}
	        	
	        	File baseDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/data/food24");
	        	File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/data/food24" + path);
	        	
	        	// A path resolving outside the cache folder, such as one with "..", is decoded
	        	// straight from the network and never written to disk.
	        	if (!isInsideFolder(baseDir, file)) {
	        		try {
	        			return BitmapFactory.decodeStream(
	        					(new URL(logo)).openStream());
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        			return null;
	        		}
	        	}
	        	
	        	// An existing file counts as cached and skips the download entirely.
	        	if (!file.exists()) {
	        		try {
						file.getParentFile().mkdirs();
						// both streams are closed on success and on failure
						try (OutputStream output = new FileOutputStream(file); InputStream in = (new URL(logo)).openStream()) {
							int bytesRead = 0;
							byte[] buffer = new byte[8096];
							// read returns -1 at end of stream, which ends the loop; each chunk
							// writes only the bytes actually read.
							while ((bytesRead = in.read(buffer, 0, buffer.length)) >= 0) {
								output.write(buffer, 0, bytesRead);
							}
						} catch (Exception e) {
							// a failed download leaves no file, so a later load fetches the logo again
							file.delete();
							// After a failed save the logo is decoded directly from the network
							// instead.
							try (InputStream in = (new URL(logo)).openStream()) {
								return BitmapFactory.decodeStream(in);
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
		        		e.printStackTrace();
					} catch (IOException e) {
		        		e.printStackTrace();
					}
				}

				// Reached after a fresh download or when the file was already cached.
				if (file.exists()) {
					return BitmapFactory.decodeFile(file.getAbsolutePath());
				} else {
					return null;
				}
				
	        }

	        // Runs on the UI thread, so it can touch logoImage; a null result changes no field.
	        protected void onPostExecute(Bitmap _bitmap) {
	        	if (_bitmap != null) {
	        		logoImage.setImageBitmap(_bitmap);
	        		logoBitmap = _bitmap;
	        		logoBitmapLoaded = true;
	        		logoBitmapLoading = false;
	        	}
	        }

	    }.execute();
		
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links. The added separator means a sibling
	 * such as ".../food24x/a.png" is not inside ".../food24", and the folder itself is not inside
	 * either. An IOException counts as outside.
	 */
	private static boolean isInsideFolder (File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
}
