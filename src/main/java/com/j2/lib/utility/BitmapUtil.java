package com.j2.lib.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class BitmapUtil {

	public static final String LOG_TAG = "BitmapUtil";
	
	/**
	 * The threshold works out to 2400 * 3200 / 12 = 640,000 pixels, and the product still fits in
	 * an int.
	 */
	public static final int BITMAP_SUBSAMPLING_WIDTH = 2400;
	public static final int BITMAP_SUBSAMPLING_HEIGHT = 3200;
	
	// Threshold for subsampling in pixels based on the BITMAP_SUBSAMPLING_WIDTH and BITMAP_SUBSAMPLING_HEIGHT.
	public static final long BITMAP_SUBSAMPLING_THRESHOLD = BITMAP_SUBSAMPLING_WIDTH * BITMAP_SUBSAMPLING_HEIGHT / 12;
	
	/** 
	 * Hard coded high quality image cutoff in pixels.
	 */
	public static final long HIGH_QUALITY_IMAGE_CUTOFF = 1920000;
	
	/**
	 * Lazily filled by getMaxImageDimensions with exactly two entries, width then height.
	 */
	public static ArrayList<Integer> maxImageDimensions = new ArrayList<Integer>(); 
	
	public static Bitmap getBitmapForStamp(Context context, Uri uri) throws FileNotFoundException {
		return getBitmapMinLength(context, uri, 256);
	}
	
	public static Bitmap getBitmapFitToScreen(Context context, Uri uri) throws FileNotFoundException {
		return getBitmapMinLength(context, uri, 1200);
	}
	
	public static Bitmap getBitmapForSignature(Context context, Uri uri) throws FileNotFoundException {
		return getBitmapMinLength(context, uri, 128);
	}
	
	public static Bitmap getBitmapForPrint(Context context, Uri uri) throws FileNotFoundException {
		return getBitmapMinLength(context, uri, 512);
	}
	
	/**
	 * Returns null when the descriptor cannot be read or the data does not decode; a sample of 1
	 * or less decodes at full size.
	 */
	public static Bitmap getBitmap(Context context, Uri uri, int sample) throws FileNotFoundException {	
		
		Log.d(LOG_TAG, "getBitmap inSampleSize = " + sample);
		/* Pre-scale the target bitmap into which the file is decoded.
		 */
		Uri actualUrl = verifyContentProvider(uri);
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inSampleSize = sample;
		bmpFactoryOptions.inPurgeable = true;
		bmpFactoryOptions.inInputShareable = true;
		// RGB_565 takes 2 bytes per pixel, half of ARGB_8888, and keeps no alpha.
		bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap returnBitmap = null;
		// The cast requires the resolver to hand back a file-backed stream, since the decode needs
		// its descriptor.
		FileInputStream fis = (FileInputStream)context.getContentResolver().openInputStream(actualUrl);
		
		// introduced from honeycomb
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Mutable output lets callers draw on or alter the result; the flag exists only from
			// this API level on.
			bmpFactoryOptions.inMutable = true;
		}
		try {
			returnBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, bmpFactoryOptions);
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage());			
		} finally {
			IOUtils.closeQuietly(fis);
		}

		return returnBitmap;
	}
	
	public static Bitmap getBitmap(Context context, Uri uri) throws FileNotFoundException {	
		return getBitmap(context, uri, 1);
	}
	
	/**
	 * Gets the bitmap by calculating the InSampleSize and sets the InSampleSize to minimize the min_length and not to exceed nearest max_length
	 * The InSampleSize works in power of 2 only 
	 * @param aLength the min length that is required
	 * if aLength < 0, it is not scaled
	 * if aLength = 0, it is sub sampled only
	 * if aLength > 0, it is sampled based on min length and max aLength
	 */
	public static Bitmap getBitmapMinLength(Context context, Uri uri, int aLength) throws FileNotFoundException {
		// A negative length keeps sample 1, so the image is decoded at full size.
		int sample = 1;
		if(aLength>0) {
			sample = calculateInSampleSize(context, uri, aLength, aLength);
		} else if (aLength==0) {
			sample = BitmapUtil.calculateInSampleSize(context, uri, BITMAP_SUBSAMPLING_WIDTH, BITMAP_SUBSAMPLING_HEIGHT);
		}
		return getBitmap(context, uri, sample);
	}
	
	public static Bitmap getBitmapThumbnail(Context context, Uri aUri) throws Exception
	{
		Bitmap returnBitmap;
		Bitmap originalBitmap = getBitmapForSignature(context, aUri);
		
	    int h = originalBitmap.getHeight();
	    int w = originalBitmap.getWidth();

	    // The longer side is scaled to 128 and the other kept in proportion, e.g. 400x300 becomes
	    // 128x96; a square image is left at its decoded size.
	    if ((w > h) && (w > 128)) {
	        double ratio = (128.0 / w);
	        w = 128;
	        h = (int) (h * ratio);
	    } else if  ((h > w) && (h > 128)) {
	        double ratio = (128.0 / h);
	        h = 128;
	        w = (int) (w * ratio);
	    }
	 
	    returnBitmap = Bitmap.createScaledBitmap(originalBitmap, w, h, true);
		return returnBitmap;
	}
	
	public static boolean compressToJPEG(Context context, String aFileName, int aQuality) {
		boolean result = false;
		try {
			// Reads aFileName + ".png" and writes aFileName + ".jpg"; length 0 subsamples against
			// the 2400x3200 bounds.
			Bitmap returnBitmap = getBitmapMinLength(context, Uri.parse("file://" + aFileName + ".png"), 0);
			FileOutputStream out = new FileOutputStream(aFileName + ".jpg");
			try {
				returnBitmap.compress(Bitmap.CompressFormat.JPEG, aQuality, out);
				recycle(returnBitmap);
				out.flush();
				out.close();
			} finally {
				IOUtils.closeQuietly(out);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, "Unable to compress " + aFileName);			
		}
		return result;
	}
	
	public static boolean subSampleForPrint(Context context, String aFileName) {
		boolean result = false;
		try {
			Bitmap returnBitmap = getBitmapForPrint(context, Uri.parse("file://" + aFileName + ".png"));
			// The source stays; the subsampled copy goes next to it with the "_subSampled" suffix.
			FileOutputStream out = new FileOutputStream(aFileName + "_subSampled.png");
			try {
				returnBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				recycle(returnBitmap);
				out.flush();
				out.close();
			} finally {
				IOUtils.closeQuietly(out);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, "Unable to compress " + aFileName);			
		}
		return result;
	}
	
	public static boolean isLandscape (Bitmap bmp) {
		return (bmp != null) && (bmp.getWidth() > bmp.getHeight());
	}
	
	public static boolean shouldRotateImage (Context context, Uri uri) throws FileNotFoundException {
		ArrayList<Integer> dims = BitmapUtil.getImageDimensions(context, uri);
		
		// Unreadable dimensions count as needing rotation; otherwise only a wider-than-tall image
		// does.
		return (dims == null || (dims.get(0) > 0 && dims.get(1) >0 && dims.get(0) > dims.get(1)));
	}
	
	public static Bitmap convertToPortrait(Bitmap bmp) {
		if (isLandscape(bmp)) {
			Log.d(LOG_TAG, "convertToPortrait");
			Matrix matrix = new Matrix();
			// Rotates 90 degrees; the landscape input is not recycled here, so the caller still
			// owns it.
			matrix.preRotate(90);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
		}
		return bmp;
	}
	
	public static boolean convertToPortrait(Context context, String aFileName) {
		try {
			Bitmap bmp = getBitmapFitToScreen(context, Uri.parse("file://" + aFileName));
			bmp = convertToPortrait(bmp);
			// Overwrites the source file with the rotated PNG.
			FileOutputStream out = new FileOutputStream(aFileName);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			recycle(bmp);			
		} catch (Exception e) {
			Log.d(LOG_TAG, "Unable to convert " + aFileName.toString() + " to portrait");
			return false;
		}
		return true;
	}
	
	public static Bitmap convertToLandscape(Bitmap aBmp) {
		Bitmap localBmp = aBmp;
		if (aBmp.getHeight() > aBmp.getWidth()) {
			Matrix matrix=new Matrix();
	        matrix.setRotate(90);
			localBmp = Bitmap.createBitmap(aBmp,0,0,aBmp.getWidth(),aBmp.getHeight(),matrix,false);
			// The input is recycled once rotated, so callers must use only the returned bitmap; a
			// non-portrait input is returned as is.
			recycle(aBmp);
		}
		return localBmp;
	}
	
	/**
	 * Returns 1 for images under the pixel threshold, 0 if reading the bounds fails, otherwise a
	 * power of two.
	 */
	public static int calculateInSampleSize(Context context, Uri uri, int reqWidth, int reqHeight)throws FileNotFoundException {
		    Log.d(LOG_TAG, "calculateInSampleSize for width: " + reqWidth + " and height: " + reqHeight);
		    // Halves the requested size until a 4-byte-per-pixel bitmap of it fits, stopping below
		    // width 1000, e.g. 2400x3200 to 1200x1600 to 600x800.
		    while (!checkBitmapFitsInMemory(reqWidth, reqHeight, 4)) {
		    	reqWidth /= 2;
				reqHeight /= 2;
				if(reqWidth < 1000)//Constant value of 1000 is for width, image is large if width is large. Hence checking only for width.
					break;
		    }
	    Uri actualUrl = verifyContentProvider(uri);
		FileInputStream fis = (FileInputStream)context.getContentResolver().openInputStream(actualUrl);
	    // Raw height and width of image
	    final int inputHeight;
	    final int inputWidth;
	
	    // Decode only the bounds of the bitmap
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    
	    // Only the bounds are read, so no pixel memory is allocated here.
	    options.inJustDecodeBounds = true;
	    options.inPurgeable = true;
	    options.inInputShareable = true;
	    
	    int inSampleSize = 0;
	
	    try {
	        BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
	        // Calculate inSampleSize 
	        inputHeight = options.outHeight;
	        inputWidth = options.outWidth;
	        inSampleSize = 1;
	        boolean flipped = false;
	        
	        // The long cast keeps the pixel product from overflowing int on very large images.
	        if((long)inputHeight*(long)inputWidth >= BITMAP_SUBSAMPLING_THRESHOLD) {
	        		Log.d(LOG_TAG, "calculateInSampleSize Image Subsampled");
				
					// Determine orientation
					if (Math.abs(inputHeight - reqHeight) >= Math.abs(inputWidth - reqWidth)) {
					   flipped = true;
					}
		
					 // Determine sample size that is a power of 2
					 double div2sample = Math.log(flipped ? (inputHeight / reqHeight) : (inputWidth / reqWidth))/ Math.log(2.0);
					 inSampleSize = (int) Math.pow(2.0, Math.floor(div2sample));
	        }
	    } catch (IOException e) {
	    	Log.e(LOG_TAG, e.getMessage());
	    } finally {
	    	IOUtils.closeQuietly(fis);
	    }
	    
	    return inSampleSize;  
	}
	
	public static int calculateMaxInSampleSize(Context context, Uri uri)throws FileNotFoundException {
		ArrayList<Integer> dims = getMaxImageDimensions();
		return calculateInSampleSize(context, uri, dims.get(0), dims.get(1));
	}

	public static ArrayList<Integer> getMaxImageDimensions () 
	{
		// Computed once and cached; later calls reuse the same two entries.
		if(maxImageDimensions == null || maxImageDimensions.size()!=2) 
		{
			int maxWidth = BitmapUtil.BITMAP_SUBSAMPLING_WIDTH;
			int maxHeight = BitmapUtil.BITMAP_SUBSAMPLING_HEIGHT;
			
			if(maxImageDimensions==null)
				maxImageDimensions = new ArrayList<Integer>();
			
			// Camera.open returns null without a back-facing camera, and then the 2400x3200
			// defaults are kept.
			Camera camera = Camera.open();
			if(camera != null)
			{
				Camera.Parameters parameters = camera.getParameters();
		        ArrayList<Camera.Size> preferredSizes = (ArrayList<Camera.Size>)parameters.getSupportedPictureSizes();
		        maxWidth = 1;
		        maxHeight = 1;
		        for (Camera.Size size : preferredSizes) {
		        	// A size replaces the pick when either side is larger, so the result depends
		        	// on list order and is not always the largest area.
		        	if (size.width > maxWidth || size.height > maxHeight) {
		        		maxWidth = size.width;
		        		maxHeight = size.height;
		        	}
		        }
		        
		        // Released right away so the camera is free for other users.
		        camera.release();
			}
	                                
	        Log.d(LOG_TAG, "getMaxImageDimensions width = " + maxWidth + " , height = " + maxHeight);
	        
	        maxImageDimensions.add(maxWidth);
	        maxImageDimensions.add(maxHeight);
		}
		return maxImageDimensions;
	}
	
	/**
	 * Returns the image dimensions of the given image file fom the Uri as a list of two integers [width, height]
	 * @param context
	 * @param uri
	 * @return uriDimens
	 */	
	public static ArrayList<Integer> getImageDimensions (Context context, Uri uri)
	{
		return getImageDimensions(context,uri, false);
	}
	
	/**
	 * Returns [width, height], or null on any failure.
	 */
	public static ArrayList<Integer> getImageDimensions (Context context, Uri uri, boolean  forSigning)
	{
		ArrayList<Integer> uriDimens = null;
		FileInputStream fis = null;
		
		try {
			Uri actualUrl = verifyContentProvider(uri);
			fis = (FileInputStream)context.getContentResolver().openInputStream(actualUrl);
			
			uriDimens = new ArrayList<Integer>();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			options.inJustDecodeBounds = true;
			
			if (forSigning == true) {
				options.inSampleSize = BitmapUtil.calculateInSampleSize(context, actualUrl, 256, 256);
			}
			
			options.inPurgeable = true;
		    options.inInputShareable = true;
		    
			BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
			
			uriDimens.add(options.outWidth);
			uriDimens.add(options.outHeight);
			
			Log.i(LOG_TAG, "Image Dimensions: " + uriDimens.toString());
			
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
			uriDimens = null;
		} finally {
			IOUtils.closeQuietly(fis);
		}
		
		return uriDimens;
	}
	
	/**
	 * Returns the number of pixels of the given image file from the image Uri
	 * @param context
	 * @param uri
	 * @return long (number of pixels)
	 */	
	public static long getBitmapArea(Context context, Uri uri) throws Exception {
		ArrayList<Integer> dims = getImageDimensions(context, verifyContentProvider(uri));
		
		return (dims == null) ? null : dims.get(0) * dims.get(1);
	}	
	
	public static Uri verifyContentProvider (Uri inUri)
	{
		Uri actualUri;

		if (inUri.getScheme() == null) {
			actualUri = Uri.parse("file://" + inUri.getPath());
		} else {
			actualUri = inUri;
		}
	
		return  actualUri;
	}
	
	/**
	 * Method to create the signature scaled bitmap
	 * @param context
	 * @param aFilePath
	 * @param aDestWidth
	 * @param aDestHeight
	 * @param toGrayscale
	 */
	public static void cropImage(Context context, String aFilePath, int aDestWidth, int aDestHeight, boolean toGrayscale) {
		
		Bitmap cropBitmap = null;
		Bitmap drawBmp = null;
		Bitmap resizedBitMap = null;
		FileOutputStream out = null;
		
		try {
			
			// The source is scaled to width aDestWidth with its height in proportion and clipped
			// to the destination, e.g. 1000x500 into 300x200 draws 300x150 and leaves the bottom
			// 50 rows transparent.
			cropBitmap = getBitmapMinLength(context, Uri.parse("file://" + aFilePath), aDestWidth);
			drawBmp = Bitmap.createBitmap(aDestWidth, aDestHeight, Bitmap.Config.ARGB_8888);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

			// Filter the image
			if(toGrayscale) {
				ColorMatrix cm = new ColorMatrix();
				float a  = 0.50f; // Red coefficient
		        float b  = 0.50f; // Green coefficient
		        float c  = 0.50f; // Blue coefficient
		        
		        float[] mat = new float[] 
		        {
		        		a, a, a, 0, 0, //red
		        		b, b, b, 0, 0, //green
		        		c, c, c, 0, 0, //blue
		        		1, 1, 1, 1, 1}; //alpha
				
		        cm.set(mat);
				cm.setSaturation(0.0f);
				
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				p.setColorFilter(f);
			}
			
			RectF rect = new RectF(0, 0, aDestWidth, aDestHeight);
			Canvas canvas = new Canvas(drawBmp);
			Path path = new Path();
			path.addRect(rect, Path.Direction.CW);
			canvas.clipPath(path);
			
			float scalableImageHeight = (float) cropBitmap.getHeight() * aDestWidth / cropBitmap.getWidth();
			canvas.drawBitmap(cropBitmap, new Rect(0, 0, cropBitmap.getWidth(), cropBitmap.getHeight()), new Rect(0, 0, aDestWidth, (int)scalableImageHeight), p);

			Matrix m = new Matrix();
			m.postScale(1, 1);
			resizedBitMap = Bitmap.createBitmap(drawBmp, 0, 0, aDestWidth, aDestHeight, m, true);
			// Every call overwrites the same file under external storage.
			out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Voice/tempFile.jpg");
			resizedBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "Unable to crop signature image: " + e.toString());
			e.printStackTrace();
		} finally {
			if (cropBitmap != null) recycle(cropBitmap);
			if (drawBmp != null) recycle(drawBmp);
			if (resizedBitMap != null) recycle(resizedBitMap);
			IOUtils.closeQuietly(out);
		}
	}
	
	/**
	 * Converts any bitmap to grayscale.
	 * @param bmpOriginal Source bitmap
	 * @return The grayscale bitmap
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {      
	    final int height = bmpOriginal.getHeight();
	    final int width = bmpOriginal.getWidth();    
	    
	    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(bmpGrayscale);
	    Paint paint = new Paint();
	    ColorMatrix cm = new ColorMatrix();
	    cm.setSaturation(0);
	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	    paint.setColorFilter(f);
	    c.drawBitmap(bmpOriginal, 0, 0, paint);
	    
	    // The input is recycled, so only the returned bitmap may be used afterwards.
	    recycle(bmpOriginal);
	    
	    return bmpGrayscale;
	}
	
	/**
	 * Contrast is ((100 + value) / 100)^2 and the cutoff (contrast - 1) * 255 / 3, e.g. value 50
	 * gives 2.25 and about 106. Only the red channel is used.
	 */
	public static Bitmap createContrast(Bitmap src, double value) { 
	    // image size 
	    int width = src.getWidth(); 
	    int height = src.getHeight(); 
	    
		// new bitmap.
	    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    bmp.setHasAlpha(true);
	    
	    // contrast
	    double contrast = Math.pow((100 + value) / 100, 2); 
	    
	    // Convert the contrast in percent into actual level 
	    double contrastVal = (contrast - 1) * 255 / 3;
	    
	    int lowVal = 255;
	    int highVal = 0;
	    // Determine the highest and lowest contrasted red values
	    for (int x = 0; x < width; x++) { 
	    	for (int y = 0; y < height; y++) { 
	    		int p = src.getPixel(x, y); 
	    		int red = Color.red(p); 
	    		
	    		// Normalize
	    		double pR = red / 255.0; 
	    		pR = ((pR - 0.5) * contrast) + 0.5; 
	    		pR = pR * 255;
	    	
	    		// Enforce boundaries (0 -> 255)
	    		if (pR < 0)
	    			pR = 0;
	    		else if (pR > 255)
	    			pR = 255;
	    			
	    		red = (int)pR;
	    		
	    		if (red > highVal) {
	    			highVal = red;
	    		}
	    		
	    		if (red < lowVal) {
	    			lowVal = red;
	    		}
	    	} 
	    } 
	    
	    // Set the image pixels
	    for (int x = 0; x < width; x++) { 
	    	for (int y = 0; y < height; y++) { 
	    		int p = src.getPixel(x, y); 
	    		int red = Color.red(p);
	    		int c;
	    		
	    		// Pixels with red above the contrast level become transparent, the others black with their alpha kept
	    		if (red > contrastVal) {
	    			c = 0;
	    		} else {
	    			
	    			c = Color.argb(Color.alpha(p), 0, 0, 0);
	    		}

	    		bmp.setPixel(x, y, c);
	    	} 
	    } 
	    
	    return bmp;
	}
	
	/**
	 * Pixels go through a memory-mapped temp file so imgIn can be recycled before the copy is
	 * allocated, keeping only one full bitmap in memory at a time.
	 */
	public static Bitmap convertToMutable(Context context, Bitmap imgIn) {
		
		int width = imgIn.getWidth();
		int height = imgIn.getHeight();
		Bitmap.Config type = imgIn.getConfig();

	    // This is the file going to use temporarily to store the bitmap data
	    File file = null;
	    File outputDir = context.getCacheDir();

		// Create a new bitmap
		Bitmap bmp = null;
		RandomAccessFile randomAccessFile = null;

	    try {
	    	
	    	// Get an image file reference
	    	file = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);

	        // Mark this file  as temporary
	        file.deleteOnExit();

	        // Create a random access file and a channel for it
	        randomAccessFile = new RandomAccessFile(file, "rw");
	        FileChannel channel = randomAccessFile.getChannel();

	        // Map this file to bitmap and copy the pixels in it
	        MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
	        imgIn.copyPixelsToBuffer(map);
	        // imgIn is recycled on success, so callers must switch to the returned bitmap.
	        imgIn.recycle();

	        // Set the new bitmap to the original bitmap
	        bmp = Bitmap.createBitmap(width, height, type);
	        // The copy out advanced the buffer position; it must be rewound before reading back.
	        map.position(0);
	        bmp.copyPixelsFromBuffer(map);
	       
	        // Close the channel
	        channel.close();
	        randomAccessFile.close();
	        	        
	        file.delete();

	    } catch (Exception e) {
	    	
	    	// Returns null on any failure.
	    	return null;
	    	
	    } finally {
	        IOUtils.closeQuietly(randomAccessFile);
	        if (file != null) {
	            file.delete();
	        }
	    }
	    
	    // return the new image
	    return bmp;
	}
	
	public static void recycle(Bitmap bm) {
		if (bm != null && !bm.isRecycled())
			bm.recycle();
	}
	
	/**
	 * 
	 * @param width	 width of the image to be created.
	 * @param height height of the image to be created.
	 * @param colorPixel  number of bytes required per pixel. Typically, you would use 4.
	 * @return Returns whether the Bitmap of the given dimensions fit into memory along with certain buffer space.
	 */
	public static boolean checkBitmapFitsInMemory(long width, long height, int colorPixel)
	{
		// E.g. 2400 * 3200 * 4 = 30,720,000 bytes. The reserve is the larger of 4 MB and 10% of
		// the maximum heap.
		long requiredSize = width * height * colorPixel;
		// BUFFER_SPACE is kept free to ensure memory will be available for all activities, threads etc the application has that may
		// need memory
		final double BUFFER_FRACTION = 0.1;
		final long BUFFER_SPACE_MIN = (long) (4*1024*1024);
		long BUFFER_SPACE = (long) Math.max(BUFFER_SPACE_MIN, BUFFER_FRACTION * Runtime.getRuntime().maxMemory());
		return (requiredSize + Debug.getNativeHeapAllocatedSize() + BUFFER_SPACE < Runtime.getRuntime().maxMemory());
	}
}
