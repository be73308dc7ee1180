/*
 * Launches the system phone-number picker and turns its result into a PhoneContact.
 * openContactPicker packs the target DeviceModel into the activity request code.
 * testForPickerRequestCode unpacks that code when the result arrives. getContactData then reads
 * the picked row's names, job, numbers and photo through getCursorColumnData, and re-encodes the
 * photo twice as Base64 PNG: once at phone size and once at the size the device model asks for.
 * Failures are swallowed and reported as false or null rather than thrown.
 */
package sk.evdaro.carneo.Utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.PhoneContact;

public class ContactUtils {

	/**
	 * Must fit in 16 bits: getContactPickerRequestCode shifts it into the upper half of the code,
	 * and testForPickerRequestCode compares it after masking with 0xFFFF.
	 */
	static public final int CONTACT_PICKER_REQUEST_CODE = 2362;
	static public final int CONTACT_PICKER_REQUEST_CODE_MASK = 0x0000FFFF;
	static public final int CONTACT_PICKER_DEVICE_MODEL_SHIFT = 16;
	/**
	 * Also extracts the device model ordinal from the lower half of the request code.
	 */
	static public final int CONTACT_PICKER_DEVICE_MODEL_MASK = 0x0000FFFF;
    
	/**
	 * Picking from Phone.CONTENT_URI yields a URI to a phone data row, and getContactData reads
	 * that row's number, contact id and photo columns.
	 */
	static public final Uri CONTACT_PICKER_URI = Phone.CONTENT_URI;
	
	/**
	 * Size of the thumbnail kept for the phone, passed to ImageUtils.makeRectanglePicture.
	 */
	static public final int CONTACT_PHONE_IMAGE_MIN_WIDTH = 90;
	static public final int CONTACT_PHONE_IMAGE_MIN_HEIGHT = 90;
	
	/**
	 * Size of the image made for the device; getContactImageWidth and getContactImageHeight return
	 * these for every DeviceModel.
	 */
	static public final int CONTACT_BRACELET_IMAGE_MIN_WIDTH = 40;
	static public final int CONTACT_BRACELET_IMAGE_MIN_HEIGHT = 40;

    /**
     * Every listed model and the fallback return 40, so any non-null model gets the same result. A
     * null model throws in the switch; getContactData rejects null before reaching this.
     */
    static protected int getContactImageWidth(final DeviceModel deviceModel) {
		switch(deviceModel) {
		case HEILOO: return CONTACT_BRACELET_IMAGE_MIN_WIDTH;
		case HEILOO_2ND_GEN: return CONTACT_BRACELET_IMAGE_MIN_WIDTH;
		case ARTEMIS: return CONTACT_BRACELET_IMAGE_MIN_WIDTH;
		}
    	
    	return CONTACT_BRACELET_IMAGE_MIN_WIDTH;
    }
    
    static protected int getContactImageHeight(final DeviceModel deviceModel) {
		switch(deviceModel) {
		case HEILOO: return CONTACT_BRACELET_IMAGE_MIN_HEIGHT;
		case HEILOO_2ND_GEN: return CONTACT_BRACELET_IMAGE_MIN_HEIGHT;
		case ARTEMIS: return CONTACT_BRACELET_IMAGE_MIN_HEIGHT;
		}
    	
    	return CONTACT_BRACELET_IMAGE_MIN_HEIGHT;
    }
    
    /**
     * Returns true once the picker activity is started, and false if there is no activity or the
     * start throws. A null deviceModel makes the request-code call throw, which the catch turns
     * into false. The result arrives with the packed request code, which testForPickerRequestCode
     * decodes.
     */
    static public boolean openContactPicker(final Activity initiator, final DeviceModel deviceModel) {
    	if (initiator == null) {
    		LogHelper.d("Unable to detect current Activity.");
    		
    		return false;
    	}

    	try {
    		
		    initiator.startActivityForResult(new Intent(Intent.ACTION_PICK, CONTACT_PICKER_URI), getContactPickerRequestCode(deviceModel));
		    return true;
		
        } catch (Exception ex) { }
    	
    	return false;
    }
	/**
	 * For a model with ordinal 1 this gives (2362 << 16) | 1 = 154796032 | 1 = 154796033. The
	 * ordinal is not masked, so a value above 0xFFFF would spill into the request-code half.
	 */
	static public int getContactPickerRequestCode(final DeviceModel deviceModel) {
		// request code in the upper 16 bits, device model ordinal in the lower 16 bits
		return (deviceModel.ordinal() |
				((CONTACT_PICKER_REQUEST_CODE & CONTACT_PICKER_REQUEST_CODE_MASK) << CONTACT_PICKER_DEVICE_MODEL_SHIFT));
	}
	/**
	 * Reverses getContactPickerRequestCode. For 154796033 the upper half is 2362, so the lower
	 * half, 1, goes to DeviceModel.fromInteger. Any other code, including results of unrelated
	 * requests, gives null.
	 */
	static public DeviceModel testForPickerRequestCode(final int requestCode) {
		if (((requestCode >> CONTACT_PICKER_DEVICE_MODEL_SHIFT) & CONTACT_PICKER_DEVICE_MODEL_MASK) ==
				CONTACT_PICKER_REQUEST_CODE) {

			return DeviceModel.fromInteger((requestCode & CONTACT_PICKER_DEVICE_MODEL_MASK));
		}
		
		return null;
	}
	
	/**
	 * Returns null both when the column is absent (getColumnIndex gives -1) and when reading it
	 * throws, so callers cannot tell a missing column from a null value.
	 */
	static protected String getCursorColumnData(final Cursor data, final String column) {
		try {
			
			final int idx = data.getColumnIndex(column);
			if (0 <= idx) {
				return data.getString(idx);
			}
			
		} catch (Exception ex) { }
		
		return null;
	}
	
	/**
	 * Reads only the first row of the result URI. It returns null when an argument is null, the
	 * intent has no data URI, the query fails or is empty, or any extraction step throws. Image
	 * errors alone still return the contact, just with null thumbnails.
	 */
	static public PhoneContact getContactData(final Activity initiator, final DeviceModel deviceModel, final Intent data) {
		if (initiator == null || deviceModel == null || data == null) {
			return null;
		}
		
		Uri uri = null;
		
		if ((uri = data.getData()) != null) {
			ContentResolver cr = null;
			
			if ((cr = initiator.getContentResolver()) != null) {
				Cursor cursor = null;

				try {
					if ((cursor = cr.query(uri, null, null, null, null)) != null && cursor.moveToFirst()) {
						
						final int phoneId = TextUtils.tryParseInt(getCursorColumnData(cursor, Phone._ID));
						final int contactId = TextUtils.tryParseInt(getCursorColumnData(cursor, Phone.CONTACT_ID));
						String name = getCursorColumnData(cursor, Phone.DISPLAY_NAME_PRIMARY);
						String contactCompanyName = getCursorColumnData(cursor, "phonebook_label");
						
						// When the primary display name is missing, the name and its label are
						// both read from the alternative-order columns together.
						if (name == null) {
							name = getCursorColumnData(cursor, Phone.DISPLAY_NAME_ALTERNATIVE);
							contactCompanyName = getCursorColumnData(cursor, "phonebook_label_alt");
						}
						
						// PhoneContact always receives a non-null label; the empty string stands
						// for none.
						if (contactCompanyName == null) {
							contactCompanyName = "";
						}
						
						final String company = getCursorColumnData(cursor, "company");
						final String title = getCursorColumnData(cursor, "title");

                        // The job prefers the title column and falls back to job_title. The title
                        // itself is still passed on unchanged, possibly null.
                        String job = (title == null) ? getCursorColumnData(cursor, "job_title") : title;
						
						String primaryNumber = getCursorColumnData(cursor, "data1");
						String sipAddress = getCursorColumnData(cursor, "data4");
						
						if (primaryNumber != null) {
							// Strips parentheses, square brackets and hyphens but keeps spaces and
							// plus signs, e.g. "+421 (905) 123-456" becomes "+421 905 123456".
							primaryNumber = primaryNumber.replaceAll("[()\\[\\]-]","");
						}
						if (sipAddress != null) {
							sipAddress = sipAddress.replaceAll("[()\\[\\]-]","");
						}
						// The contact's last-update timestamp serves as the sequence value, parsed
						// via TextUtils.tryParseLong.
						final long sequentialID = TextUtils.tryParseLong(getCursorColumnData(cursor, Phone.CONTACT_LAST_UPDATED_TIMESTAMP));

						// The full photo is preferred; the thumbnail URI is used only when no
						// photo URI is present.
						String imageUri = getCursorColumnData(cursor, Phone.PHOTO_URI);
						if (imageUri == null) {
							imageUri = getCursorColumnData(cursor, Phone.PHOTO_THUMBNAIL_URI);
						}
						
						String phoneThumbnail = null;
						String thumbnail = null;
						
						if (imageUri != null) {
							Bitmap bm = null;
							Bitmap tbm = null;
							Bitmap cbm = null;
							InputStream inputStream = null;

							try {
								
								AssetFileDescriptor fd = cr.openAssetFileDescriptor(Uri.parse(imageUri), "r");
								if (fd != null) {
									if ((inputStream = fd.createInputStream()) != null) {
										bm = BitmapFactory.decodeStream(inputStream);
										if (bm != null && !bm.isRecycled()) {
											// Both sizes are cut from the same decoded bitmap bm,
											// so bm must stay unrecycled until cbm is built.
											tbm = ImageUtils.makeRectanglePicture(bm, CONTACT_PHONE_IMAGE_MIN_WIDTH, CONTACT_PHONE_IMAGE_MIN_HEIGHT, 0);
											
											if (tbm != null && !tbm.isRecycled()) {
												ByteArrayOutputStream bs = new ByteArrayOutputStream();
												tbm.compress(Bitmap.CompressFormat.PNG, 100, bs);
												
												phoneThumbnail = Base64.encodeToString(bs.toByteArray(), Base64.NO_WRAP);  
											}
											
											// The device-sized version uses the model's
											// dimensions, which are 40 x 40 for every model.
											cbm = ImageUtils.makeRectanglePicture(bm, getContactImageWidth(deviceModel), getContactImageHeight(deviceModel), 0);
											if (cbm != null && !cbm.isRecycled()) {
												ByteArrayOutputStream bs = new ByteArrayOutputStream();
												cbm.compress(Bitmap.CompressFormat.PNG, 100, bs);
												
												thumbnail = Base64.encodeToString(bs.toByteArray(), Base64.NO_WRAP);
											}
										}
									}
			
								}
							} catch (Exception ex) { }
							finally {
								// All three bitmaps are recycled whether or not encoding
								// succeeded; the Base64 strings already hold the image data, so
								// nothing returned refers to these bitmaps.
								if (bm != null && !bm.isRecycled()) {
									bm.recycle();
									bm = null;
								}
								if (tbm != null && !tbm.isRecycled()) {
									tbm.recycle();
									tbm = null;
								}
								if (cbm != null && !cbm.isRecycled()) {
									cbm.recycle();
									cbm = null;
								}

								if (inputStream != null) {
									try { inputStream.close(); } catch (Exception ex) { }
									inputStream = null;
								}
							}
						}
	
						return new PhoneContact(phoneId, contactId,
								name, contactCompanyName, job, title
								, primaryNumber, sipAddress
								, phoneThumbnail, thumbnail, sequentialID);
					}
					
				} catch (Exception ex) { }
				finally {
					// Runs on every path out of the query, including the return of the built
					// contact.
					if (cursor != null && !cursor.isClosed()) {
						try {cursor.close();} catch (Exception ex) { }
						cursor = null;
					}
				}
			}
		}
		
		return null;
	}
}
