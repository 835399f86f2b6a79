package surc.iLab.HaSTEngine;

public class Process{
	// Whether the native library has been loaded.
	private static boolean mLibraryLoaded = false;
	
	static{
		// If the library fails to load, construction still succeeds but init is skipped.
		try
		{
			System.loadLibrary("HaST");
		    mLibraryLoaded = true;
		}
		catch(UnsatisfiedLinkError e)
		{
			mLibraryLoaded = false;
		}
	}
	
	public Process(int Width, int Height){
		if(mLibraryLoaded){
			init(Width, Height);
		}
	}
	
	/**
	 * @return True if library is loaded.
	 */
	public static boolean isLibraryLoaded(){
		return mLibraryLoaded;
	}
	
	/**
	 * These calls throw UnsatisfiedLinkError when the library is not loaded, so check
	 * isLibraryLoaded first.
	 */
	public static native TrackerResult getResult();
	public static native void init(int width, int height);
	public static native void update(byte[] frame);
	// Used for the simple test purpose.
	public static native void test();
}
