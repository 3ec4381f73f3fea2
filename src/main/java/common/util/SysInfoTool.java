/*
 * Wraps native calls that read the current user's name, desktop and template folders, copy files,
 * change file modes and delete files. Each constructor loads the native code from the install
 * path, and the wrapper methods catch and print any load or call failure, so the string getters
 * then return null. The install path is static, so every instance shares it.
 */
package common.util;

import java.io.File;

public class SysInfoTool
{	
	/**
	 * Default used when the no-argument constructor runs before any path has been set.
	 */
	private static String m_installPath = "/opt/Yozosoft/Yozo_Office";
	private static SysInfoTool instance = null;

	public native static int crtYozoMimeType(int desk_type, int packType);
	public native static void unlinkFile(String path);
	public native static int writeYozoMimeTypeFile(String path, int yozoFilter, int packType, int mimeType);
	
	public native static String  getCurrUserName();  
	public native static String  getCurrUserDesktopPath();
	public native static String  getCurrUserTemplatePath();
	public native static void fileCpToDest(String SrcFile, String DestPath);//src:/usr/bin/xxx.png ; dest:/usr/share/white
	public native static void chgFileMode(String FilePath, int Mode);
	public native static int doExit();
	
	public static SysInfoTool getInstance(String installPath)
	{
		// Only the first call stores installPath; later calls return the existing instance and
		// ignore their argument.
		if(null == instance)
		{
			m_installPath = installPath;
			instance = new SysInfoTool();
		}
		return instance;
	}
	
	public SysInfoTool(String installPath)
	{
		// Overwrites the shared static path, so later instances load from here too.
		m_installPath = installPath;
		init();
	}
	
	public SysInfoTool(){
		init();		
	}
	
	public void fileCpToDestByJni(String src, String dest){ 
		try{ 
			fileCpToDest(src, dest); 
			} 
		catch (Exception | UnsatisfiedLinkError e) 
		{
			e.printStackTrace(); 
		}
	}
	
	public void chgFileModeByJni(String FilePath, int Mode){ 
		try{ 
			chgFileMode(FilePath ,Mode); 
			} 
		catch (Exception | UnsatisfiedLinkError e) 
		{
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Returns null when the native call throws an Exception or the library is not loaded.
	 */
	public String getUserDesktopPathByJni() {
        String home = null;
    	try{ 
        	home = getCurrUserDesktopPath(); 
        	}catch (Exception | UnsatisfiedLinkError e) {
        		e.printStackTrace(); 
        }
        return home;
    }
	
	public String getUserTemplatePathByJni(){
        String template = null;
    	try{ 
    		template = getCurrUserTemplatePath(); 
        	}catch (Exception | UnsatisfiedLinkError e) { 
        		e.printStackTrace(); 
        }
        return template;
    }
	
    public String getUserNameByJni(){
        String username = null;
        try{ 
        	username = getCurrUserName(); 
        }catch (Exception | UnsatisfiedLinkError e){ 
            e.printStackTrace(); 
        }
        return username;
    }
    
    public boolean enableUninstall()
    {
    	// True only when doExit returns 0; an UnsatisfiedLinkError is not caught here.
    	return (0 == doExit());
    }
	
    // loads the native library shipped under the install path, if present
    private void init(){
    	String env = m_installPath + "/System/env";
    	try{
    		File file = new File(env); 
    		// If the file is missing nothing is loaded, so later native calls throw
    		// UnsatisfiedLinkError, which the wrappers catch.
    		if ( file.exists() )
    		{
    			System.load(env);
    		}
    	} catch (Exception e){
            e.printStackTrace();
        }
    };
    public void rmFile(String path)
    {
		// Null or nonexistent paths return before any native call.
		if (path == null) return;
		File file = new File(path);
		if (!file.exists()) return;
		
		try{
			unlinkFile(path);
		}
		catch (Exception | UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
		
    };
}
