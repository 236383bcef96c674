/*
 * Shared helper functions reached through one lazily created instance. They cover clocks and an
 * increasing id counter, IPv4 conversion between bytes, ints and dotted strings, two quality
 * scores built from piecewise-linear tables, and Android display helpers (grey icons, rotation
 * animations, toasts, resource strings). They also turn byte counts, speeds and microsecond
 * durations into readable text. The only mutable state is the singleton reference and the id
 * counter; every other method works only on its arguments and the given Context.
 */
package com.calbelix.netvista.bjcmcc.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Utils {

	/**
	 * Set on the first getInstance call and reused after that; nothing else creates or clears it.
	 */
	private static Utils mUtilsInstance = null;
	
	public static final String TAG = "MobileIQ:Utils";

	public static final long HOUR_UNITS_PER_DAY = 24;
    public static final long MINUTE_UNITS_PER_HOUR = 60;
    public static final long SECOND_UNITS_PER_MINUTE = 60;
    /**
     * Derived units: 60*60 = 3600 seconds per hour and 3600*24 = 86400 seconds per day, used by
     * formatTimeLength.
     */
    public static final long SECOND_UNITS_PER_HOUR = SECOND_UNITS_PER_MINUTE*MINUTE_UNITS_PER_HOUR;
    public static final long SECOND_UNITS_PER_DAY = SECOND_UNITS_PER_HOUR*HOUR_UNITS_PER_DAY;
    public static final long MILLI_UNITS_PER_SEC = 1000;
    public static final long MICRO_UNITS_PER_SEC = 1000000;
    public static final long MICRO_UNITS_PER_MILLI = 1000;
    public static final long NANO_UNITS_PER_SEC = 1000000000;
    public static final long NANO_UNITS_PER_MICRO = 1000;
    public static final long KILO_UINTS_PER_MEGA = 1024;
    public static final long MEGA_UINTS_PER_GIGA = 1024;
    public static final long BYTE_UINTS_PER_KILO = 1024;
    public static final long BYTE_UINTS_PER_MEGA = BYTE_UINTS_PER_KILO*KILO_UINTS_PER_MEGA;
    public static final long BYTE_UINTS_PER_GIGA = BYTE_UINTS_PER_MEGA*MEGA_UINTS_PER_GIGA;
    public static final long BYTE_UINTS_PER_TERA = 1125899906842624L;
    
	public static final String SHARE_PREFERENCE = "share_preference";
	/**
	 * 1000*60 = 60000 milliseconds.
	 */
	public static final int CONNECTION_TIME = 1000*60;	
	
	public static final long SCHEDULE_TIME = 10;
    
	public static Utils getInstance(){
		if(mUtilsInstance == null){
		     mUtilsInstance = new Utils();
		}
		return mUtilsInstance;
	}
	
	/**
	 * Starts at 1 and is incremented before it is read, so the first getNextId returns 2.
	 */
	private AtomicLong id = new AtomicLong(1); 
	
	public long getMilliTime(){
		return System.currentTimeMillis();
	}
	
	public long getNanoTime(){
		return System.nanoTime();
	}
	
	public long getTimeTicks(){
		// Whole microseconds from the monotonic nanosecond clock, so it measures elapsed intervals
		// only and is not wall-clock time.
		return (System.nanoTime()/1000);
	}
	
	public long getNextId(){
		return id.incrementAndGet();
	}
	
	/**
	 * Reads one byte at a time until end of stream, then decodes the bytes with the platform
	 * default charset; the stream is left open for the caller.
	 */
	public String inputStream2String(InputStream is) throws IOException { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		int i = -1; 
		while( (i = is.read())!=-1){ 
			baos.write(i); 
		} 
		return baos.toString(); 
	} 
	
	/**
	 * Loads the named class by reflection, builds it with its no-argument constructor and calls
	 * the named method with o as the only argument. The method is looked up by o's exact runtime
	 * class; any failure is only logged.
	 */
	private void invokeMethod(Object o,String name,String InitName){  
	    try  
	    {  
	        Class[] myclass = {o.getClass()};  
	        Class c = Class.forName(name);  
	        Method method = c.getMethod(InitName, myclass);  
	        Object me = c.newInstance();  
	        method.invoke(me, o);  
	    }  
	    catch(Exception ex)  
	    {  
	    	Log.e(TAG, "init " + name + " failed, exception : " + ex.getMessage());
	    }  
	}
	
	/**
	 * Packs the first four bytes little-endian: address[0] becomes the lowest byte. Example:
	 * {192,168,1,2} gives 0x0201A8C0. The array must have at least four elements.
	 */
	public int getIntAddress(byte[] address){
    	int come=0;
    	for (int i = 0; i < 4; i++) {
    		byte loop = address[i];
    		come += (loop & 0xff) << (8 * i);
    	}
    	return come;
	}
	
	/**
	 * Big-endian, the reverse of getIntAddress: addr[0] becomes the highest byte. Masking each
	 * shifted byte stops sign extension of negative bytes. Anything other than a four-byte array
	 * gives 0.
	 */
	public int convertBytes2Int(byte[] addr) {
	    int address = 0;
	    if(addr!=null && addr.length==4) {
	    	address  = (addr[3]&0XFF) | (((int)addr[2]<<8)&0XFF00) | (((int)addr[1]<<16)&0XFF0000) | (((int)addr[0]<<24)&0XFF000000);
	    }   
	    return address;
	}
	
	/**
	 * Writes the lowest byte to addr[0], matching getIntAddress(byte[]) rather than
	 * convertBytes2Int, so the two round-trip.
	 */
	public byte[] convertInt2Bytes(int value) {  
	    byte[] addr = new byte[4];  
	    addr[3] = (byte)((value >>> 24) & 0xFF);
	    addr[2] = (byte)((value >>> 16) & 0xFF);  
	    addr[1] = (byte)((value >>> 8) & 0xFF);  
	    addr[0] = (byte)((value >>>  0 ) & 0xFF);
	    return addr;
	}  
	
	public String convertIpaddr2String(int ipaddr) {
        byte [] bytes = this.convertInt2Bytes(ipaddr);
        InetAddress byAddress = null;
        try
        {
            byAddress = InetAddress.getByAddress(bytes);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return null;
        }
        return byAddress.getHostAddress();
	}
	
	public long getUnsignedIntAddress(byte[] address){
		// Widening to long and masking with 0xFFFFFFFFL keeps the value in 0..4294967295 instead
		// of letting a high first-octet bit turn it negative.
		long unsignedAddr = (long)getIntAddress(address)&0xFFFFFFFFL;
		return unsignedAddr;
	}
	
	public int getIntAddress(String ip){
		try {
			// getByName parses a literal address or resolves a host name, so this may block on a
			// lookup. Resolution failure returns 0.
			final InetAddress address = InetAddress.getByName(ip);
			return getIntAddress(address.getAddress());
		} catch (UnknownHostException e) {
			return 0;
		}
	}

	public String checkFixUrl(String url, String fixStr)
	{
	    String temp = url;
	    // The prefix is added only when missing, so calling twice with the same fixStr does not
	    // add it twice.
	    if(!url.startsWith(fixStr))
	    {
	        temp = fixStr + url;
	    }
	    return temp;
	}
	
    public double calcEModelMos(double R0, double dLossPercent, double dDelay, double dJitterAvg, double dJitterStd)
    {
        double Ie, Idd, Ieff, Id, R, MOS;
        
        // Worst-case delay: the mean delay plus average jitter plus three standard deviations of
        // jitter.
        double T=dDelay+dJitterAvg+3*dJitterStd;
        
        // Loss impairment Ie rises piecewise-linearly with the loss percentage; for example 2%
        // loss gives 10*2+15 = 35. Negative loss falls through to the last branch.
        if(dLossPercent>=0&&dLossPercent<0.3)
            Ie = 20*dLossPercent;
        else if(dLossPercent>=0.3&&dLossPercent<0.5)
            Ie = 30*dLossPercent-3;
        else if(dLossPercent>=0.5&&dLossPercent<0.8)
            Ie = 20*dLossPercent+2;
        else if(dLossPercent>=0.8&&dLossPercent<0.9)
            Ie = 40*dLossPercent-14;
        else if(dLossPercent>=0.9&&dLossPercent<1)
            Ie = 30*dLossPercent-5;
        else if(dLossPercent>=1&&dLossPercent<3)
            Ie = 10*dLossPercent+15;
        else
            Ie = 5*dLossPercent+30;
        Ie = Math.min(94, Ie);

        /*Calculate R using D and Id*/
        Id = this.calcDelayEffect(dDelay);
        // Id is the impairment for the plain delay and Idd for the jitter-padded delay T. Their
        // difference Ieff is the extra cost of jitter, unless both are already at the 94 cap.
        Idd = this.calcDelayEffect(T);
        if(Idd>=94&&Id>=94)
            Ieff=94;
        else
        {
        	Ieff=Idd-Id;
            Ieff = Math.min(94, Ieff);
        }
        // Example with R0 0, no loss, delay and jitter: every impairment is 0, so R = 94 and MOS =
        // 1+0.03617*94+34*94*6*7e-6, about 4.53.
        R = 94-(R0+Id+Ie+Ieff);
        /*Calculate MOS using R*/
        R = Math.max(0, R);
        if(R<=0)
            MOS = 1;
        else if(R>=100)
            MOS = 1;
        else
            MOS = 1+0.03617*R+(R-60)*R*(100-R)*7*1e-6;

        // The example above is capped here to 4.5.
        MOS = Math.min(MOS, 4.5);
        return MOS;
    }
    
	public double LimitRange(double n, double min, double max)
	{
	    // Clamps n into [min, max]; min is checked first, so min wins if min > max.
	    return n < min ? min : n > max ? max : n;
	}
	
    /**
     * The segments meet at 175 (5) and 350 (27) with no jump. Past 350 the value grows by 11 per
     * 150 units and reaches the 94 cap near 1264. Negative input gives 0.
     */
    public double calcDelayEffect(double dDelay)
    {
        double Id;
        if(dDelay>=0 &&dDelay< 175)
            Id = 5*dDelay/175;
        else if(dDelay>=175&&dDelay<350)
            Id = 5+22*(dDelay-175)/175;
        else if(dDelay>=350)
            Id = 27+11*(dDelay-350)/150;
        else
            Id = 0;
        Id = Math.min(94, Id);
        return Id;
    }

	/*get mean user quality using http service parameter*/
	public double calcMeanUserQuality(double nDnsPercent, long nResolveTime, long nConnectTime,long nFirstByteTime,long nDownloadTime,long nThroughput)
	{
	    // -1 marks invalid input and is returned if any argument is negative; valid input gives a
	    // score from 0 to 100.
	    double quality=-1;
	    if(nDnsPercent<0 ||nResolveTime<0 ||nConnectTime<0 ||nFirstByteTime<0 ||nDownloadTime<0
	    		||nThroughput<0)
	        return quality;
	    
	    // Integer division by 1000 truncates the timings before scoring. Throughput is divided by
	    // 1024 the same way.
	    long nResponseDelay =(nConnectTime+nFirstByteTime)/1000;
		long nPageDelay=(nResolveTime+nConnectTime+nDownloadTime)/1000; 
		long nDownloadThroughput=nThroughput/1024;
		
		double nP1;
		double nP2;
		double nP3;
		double nP4;
		if(nResponseDelay<0)
		{
			nP1=0;
		}
		else if(nResponseDelay<140)
		{
			// Each band ends at the score where the next band begins, so the curve has no jumps.
			// For example a response delay of 70 gives 80+20*70/140 = 90, and 140 gives exactly
			// 80.
			nP1=80+20*(140-nResponseDelay)/140.0;
		}
		else if(nResponseDelay<195)
		{
			nP1=60+20*(195-nResponseDelay)/55.0;
		}
		else if(nResponseDelay<270)
		{
			nP1=40+20*(270-nResponseDelay)/75.0;
		}
		else if(nResponseDelay<500)
		{
			nP1=20+20*(500-nResponseDelay)/230.0;
		}
		else if(nResponseDelay<60000)
		{
			nP1=0+20*(60000-nResponseDelay)/60000.0;
		}
		else
		{
			nP1=0;
		}
		nP1 = this.LimitRange(nP1, 0, 100);
        
		
		if(nPageDelay<0)
		{
			nP2=0;
		}
		else if(nPageDelay<2000)
		{
			// Same banding for page delay: 2000 scores 80, 6500 scores 60, 11500 scores 40, 21000
			// scores 20, and 60000 or more scores 0.
			nP2=80+20*(2000-nPageDelay)/2000.0;
		}
		else if(nPageDelay<6500)
		{
			nP2=60+20*(6500-nPageDelay)/4500.0;
		}
		else if(nPageDelay<11500)
		{
			nP2=40+20*(11500-nPageDelay)/5000.0;
		}
		else if(nPageDelay<21000)
		{
			nP2=20+20*(21000-nPageDelay)/9500.0;
		}
		else if(nPageDelay<60000)
		{
			nP2=0+20*(60000-nPageDelay)/60000.0;
		}
		else
		{
			nP2=0;
		}
		nP2 = this.LimitRange(nP2, 0, 100);
	     
		if(nDownloadThroughput<0)
		{
			nP3=0;
		}
		else if(nDownloadThroughput<40)
		{
			// Throughput scores rise with speed: 40 gives 20, 120 gives 60, 160 gives 80, and 300
			// or more gives 100. The long value times 20 divided by 40.0 keeps the fraction.
			nP3=0+20*(nDownloadThroughput)/40.0;
		}
		else if(nDownloadThroughput<80)
		{
			nP3=20+20*(nDownloadThroughput-40)/40.0;
		}
		else if(nDownloadThroughput<120)
		{
			nP3=40+20*(nDownloadThroughput-80)/40.0;
		}
		else if(nDownloadThroughput<160)
		{
			nP3=60+20*(nDownloadThroughput-120)/40.0;
		}
		else if(nDownloadThroughput<300)
		{
			nP3=80+20*(nDownloadThroughput-160)/140.0;
		}
		else
		{
			nP3=100;
		}
		nP3 = this.LimitRange(nP3, 0, 100);
	        
		if(nDnsPercent<97)
		{
			// DNS success percentage: below 97 scales up to 20, and each of 97-98 and 98-99 adds
			// 20 per point. For example 98.5 gives 50.
			nP4=20*nDnsPercent/97;
		}
		else if(nDnsPercent<98)
		{
			nP4=20+20*(nDnsPercent-97)/1;
		}
		else if(nDnsPercent<99)
		{
			nP4=40+20*(nDnsPercent-98)/1;
		}
		else if(nDnsPercent<99.9)
		{
			nP4=60+20*(nDnsPercent-99)/0.9;
		}
		else
		{
			// Values above 100 would score over 100, where LimitRange clamps them. 99.9 gives
			// 80 and 100 gives exactly 100.
			nP4=80+20*(nDnsPercent-99.9)/0.1;
		}
		nP4 = this.LimitRange(nP4, 0, 100);

		// The weights add up to 1.0, so quality stays in the 0 to 100 range of the four clamped
		// scores. Response and DNS count 20% each, page delay and throughput 30% each.
		quality=0.2*nP1+0.3*nP2+0.3*nP3+0.2*nP4;
		
		return quality;
	}

	// Convert time from microsecond to date string 
	public String microSecondToDateString(long uSecond)
	{
		// Returns "0" for input between -999 and 999, since both zero and anything under a
		// millisecond after division give "0".
		if ( 0 == uSecond)
		{
			return "0";
		}
		long mSecond;
		
		mSecond = uSecond/1000;
		if (0 == mSecond)
		{
			return "0";
		}
		
		// Android's DateFormat formats the millisecond epoch value in the device's default time
		// zone.
		return DateFormat.format("yyyy-MM-dd kk:mm",
				                 mSecond).toString();
	}

	
	public String dateToString(Date date)
	{
		// A new formatter per call, in the default locale and time zone with a 24-hour clock.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sFormat.format(date);
	}
	
    public Drawable setImageChangToGray(Context context, int iconRes)
    {
        // Loads the drawable from resources and applies a zero-saturation color matrix to it,
        // which renders it in grey.
        Drawable mDrawable = context.getResources().getDrawable(iconRes);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0); //饱和度0，此处是关键
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        mDrawable.setColorFilter(cf);
        return mDrawable;
    }
    
    public String getStringResourcesVlaue(Context context, int resId)
    {
          return context.getResources().getString(resId);
    }


    /**
     * Stores one entry under the same key, the index as a string, in both maps and the list, so
     * the three stay aligned by that key.
     */
    public void getStringResultsMap(Context context, int index, int kId, Map<String, String> selectResults, List arArray, Map<String, String> clickMap, int vId)
    {
        selectResults.put(String.valueOf(index), context.getResources().getString(kId));
        arArray.add(String.valueOf(index));
        clickMap.put(String.valueOf(index), context.getResources().getString(vId));
    }

    public RotateAnimation getRotateAnimation(float toDegrees)
    {
        // Rotates from 0 to toDegrees around the view's own centre (0.5, 0.5 relative to itself).
        RotateAnimation rotateAnimation = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //LinearInterpolator为匀速效果，AccelerateInterpolator为加速效果、DecelerateInterpolator为减速效果
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500);
        // Keeps the view at the end angle after the 500 ms animation instead of snapping back to
        // 0.
        rotateAnimation.setFillAfter(true); 
        return rotateAnimation;
    }


    /**
     * Each doubling of throughput from 128 to 4096 adds 30 degrees, for a 0-180 range. Example:
     * 384 gives 60+30*128/256 = 75. Zero or negative gives 0 and anything above 4096 gives 180.
     */
    public float calcThroughputRotate(double throughput)
    {
        float rotate = 0;
        if(0<throughput && 128>=throughput)          
            rotate = (float)((30*throughput)/128);
        else if(128<throughput && 256>=throughput)
            rotate = 30 + ((float)((30*(throughput-128))/128));
        else if(256<throughput && 512>=throughput)
            rotate = 60 + ((float)((30*(throughput-256))/256));
        else if(512<throughput && 1024>=throughput)
            rotate = 90 + ((float)((30*(throughput-512))/512));
        else if(1024<throughput && 2048>=throughput)
            rotate = 120 + ((float)((30*(throughput-1024))/1024));
        else if(2048<throughput && 4096>=throughput)
            rotate = 150 + ((float)((30*(throughput-2048))/2048));
        else if(4096<throughput)
            rotate = 180;
              
        return rotate;
    }
    
    /**
     * True only for null or the empty string; whitespace-only strings count as non-empty.
     */
    public boolean isNull(String v)
    {
        if(v == null)
        {
            return true;
        }
        else if("".equals(v))
        {
            return true;
        }
        return false;
    }
    
    public void doToast(Context mainActivity, int resId)
    {
        // Passes 3000 as the duration argument to the three-argument overload.
        doToast(mainActivity, resId, 3000);
    }
    
    public void doToast(Context mainActivity, int resId, int LENGTH)
    {
        Toast.makeText(mainActivity, resId, LENGTH).show();
    }
    
    public String formatFileSize(long fileSize)
    {
        String strFileSize;
        // Thresholds step by 1024; each larger unit divides by its own constant. Example: 1536
        // gives "1.5 KB". String.format uses the default locale, so the decimal separator may
        // differ.
        if(fileSize < Utils.BYTE_UINTS_PER_KILO)
        {
            strFileSize = String.format("%d Bytes", fileSize);
        }
        else if(fileSize < Utils.BYTE_UINTS_PER_MEGA)
        {
            strFileSize = String.format("%.1f KB", (double)fileSize / (double)Utils.BYTE_UINTS_PER_KILO);
        }
        else if(fileSize < Utils.BYTE_UINTS_PER_GIGA)
        {
            strFileSize = String.format("%.1f MB", (double)fileSize / (double)Utils.BYTE_UINTS_PER_MEGA);
        }
        else if(fileSize < Utils.BYTE_UINTS_PER_TERA)
        {
            strFileSize = String.format("%.1f GB", (double)fileSize / (double)Utils.BYTE_UINTS_PER_GIGA);
        }
        else
        {
            strFileSize = String.format("%.1f TB", (double)fileSize / (double)Utils.BYTE_UINTS_PER_TERA);
        }
            
        return strFileSize;
    }
    
    public String formatSpeed(long nSpeedByte, boolean bUseBit, boolean bShortDisplay)
    {
        String strSpeed;
        if(!bUseBit)
        {
            // Byte mode steps by 1024, and bShortDisplay drops the "/s" suffix. Example: 2048
            // gives "2.0 KB/s", or "2.0 K" in short form.
            if(BYTE_UINTS_PER_KILO > nSpeedByte)
            {
                strSpeed = String.format("%d%s", nSpeedByte, bShortDisplay?" B":" B/s");
            }
            else if(BYTE_UINTS_PER_MEGA > nSpeedByte)
            {
                strSpeed = String.format("%.1f%s", (double)nSpeedByte/(double)BYTE_UINTS_PER_KILO, bShortDisplay?" K":" KB/s");
            }
            else if(BYTE_UINTS_PER_GIGA > nSpeedByte)
            {
                strSpeed = String.format("%.1f%s", (double)nSpeedByte/(double)BYTE_UINTS_PER_MEGA, bShortDisplay?" M":" MB/s");
            }
            else
            {
                strSpeed = String.format("%.1f%s", (double)nSpeedByte/(double)BYTE_UINTS_PER_GIGA, bShortDisplay?" G":" GB/s");
            }
        }
        else
        {
            // Bit mode uses the value as given, with no multiply by 8, and steps by 1000. The
            // caller must already pass bits: 1500 gives "1.5 Kbps".
            long nSpeed = nSpeedByte;
            if(1000 > nSpeed)
            {
                strSpeed = String.format("%d%s", nSpeed, bShortDisplay?" b":" bps");
            }
            else if(1000000 > nSpeed)
            {
                strSpeed = String.format("%.1f%s", (double)nSpeed/(double)1000, bShortDisplay?" K":" Kbps");
            }
            else if(1000000000 > nSpeed)
            {
                strSpeed = String.format("%.1f%s", (double)nSpeed/(double)1000000, bShortDisplay?" M":" Mbps");
            }
            else
            {
                strSpeed = String.format("%.1f%s", (double)nSpeed/(double)1000000000, bShortDisplay?" G":" Gbps");
            }
        }
            
        return strSpeed;
    }
    
    public String formatTimeLength(long nTimeMicro, Context context)
    {
        // Microseconds are truncated to whole seconds. Unit words come from string resources found
        // by name through Res.
        long nTimeLength = nTimeMicro/MICRO_UNITS_PER_SEC;
        String strShowTimeLength;
        long nTmpTime;
        if(nTimeLength < SECOND_UNITS_PER_MINUTE)
        {
            strShowTimeLength = String.format("%d %s", nTimeLength, context.getResources().getString(Res.getIdByName(context, "string", "calbelix_second")));
        }
        else if(nTimeLength < SECOND_UNITS_PER_HOUR)
        {
            strShowTimeLength = String.format("%d %s", nTimeLength/SECOND_UNITS_PER_MINUTE, context.getResources().getString(Res.getIdByName(context, "string", "calbelix_minute")));
        }
        else if(nTimeLength < SECOND_UNITS_PER_DAY)
        {
            // Between an hour and a day the text shows hours, plus minutes only when not zero,
            // with no space between parts. Example: 3723 seconds gives 1 hour then 2 minutes.
            nTmpTime = nTimeLength/SECOND_UNITS_PER_HOUR;
            strShowTimeLength = String.format("%d%s", nTmpTime, context.getResources().getString(Res.getIdByName(context, "string", "calbelix_hour")));
            nTimeLength = nTimeLength%SECOND_UNITS_PER_HOUR;
            nTmpTime = nTimeLength/SECOND_UNITS_PER_MINUTE;
            if(nTmpTime > 0)
            {
                strShowTimeLength += String.format("%d%s", nTmpTime, context.getResources().getString(Res.getIdByName(context, "string", "calbelix_minute")));
            }
        }
        else
        {
            // A day or longer shows days, plus leftover whole hours when not zero; minutes are
            // dropped.
            nTmpTime = nTimeLength/SECOND_UNITS_PER_DAY;
            strShowTimeLength = String.format("%d%s", nTmpTime, context.getResources().getString(Res.getIdByName(context, "string", "calbelix_day")));
            nTimeLength = nTimeLength%SECOND_UNITS_PER_DAY;
            nTmpTime = nTimeLength/SECOND_UNITS_PER_HOUR;
            if(nTmpTime > 0)
            {
                strShowTimeLength += String.format("%d%s", nTmpTime, context.getResources().getString(Res.getIdByName(context, "string", "calbelix_hour")));
            }
        }
        
        return strShowTimeLength;
    }
    
    public String formatTime(long nTimeMicro, boolean isZhHans, Context context)
    {
        String strShowTime;
        double nTimeLength;
        // The flag only chooses between two sets of resource names; the numbers are the same.
        // Under one second the value is shown in milliseconds with one decimal, for example 2500
        // gives 2.5.
        if(isZhHans)
        {
            if(MICRO_UNITS_PER_SEC > nTimeMicro)
            {
                nTimeLength = (double)nTimeMicro/(double)MICRO_UNITS_PER_MILLI;
                strShowTime = String.format("%.1f %s", nTimeLength, context.getString(Res.getIdByName(context, "string", "calbelix_milliscond")));
            }
            else
            {
                nTimeLength = (double)nTimeMicro/(double)MICRO_UNITS_PER_SEC;
                strShowTime = String.format("%.1f %s", nTimeLength, context.getString(Res.getIdByName(context, "string", "calbelix_second")));
            }
        }
        else
        {
            if(MICRO_UNITS_PER_SEC > nTimeMicro)
            {
                nTimeLength = (double)nTimeMicro/(double)MICRO_UNITS_PER_MILLI;
                strShowTime = String.format("%.1f %s", nTimeLength, context.getString(Res.getIdByName(context, "string", "calbelix_milliscond_0")));
            }
            else
            {
                nTimeLength = (double)nTimeMicro/(double)MICRO_UNITS_PER_SEC;
                strShowTime = String.format("%.1f %s", nTimeLength, context.getString(Res.getIdByName(context, "string", "calbelix_second_0")));
            }
        }
        
        return strShowTime;
    }
    
    /**
     * The serial is the type digit, the test id padded to at least 4 digits, one check digit and
     * the result id padded to at least 6 digits. Longer ids widen the serial.
     */
    public String encodeTestSerialId(boolean isWeb, int nTestId, long nResultId)
    {
    	long iChk = 0;
    	long iFactor = 0;
        String strSerialId;

        if(isWeb)
        {
            iFactor = 8;
            strSerialId = "8";
        }
        else
        {
            iFactor = 6;
            strSerialId = "6";
        }

        // Check digit (factor*test*result mod 9)+1, which is 1 to 9 for non-negative ids. Example:
        // web, test 12, result 345: 8*12*345 = 33120, and 33120 mod 9 = 0, giving check 1 and
        // "800121000345".
        iChk = ((iFactor*nTestId*nResultId)%9) + 1;
        strSerialId += String.format("%04d", nTestId);
        strSerialId += String.format("%d", iChk);
        strSerialId += String.format("%06d", nResultId);
        
        return strSerialId;
    }


}
