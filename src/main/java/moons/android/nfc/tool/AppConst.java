/*
 * Builds the app's storage paths: NFCBasePath puts a MoonsNFC folder under the root that
 * FileUtils.getSDRoot returns, and each other method appends one subfolder to it. Each path is
 * created with mkdirs the first time it is asked for and is returned with a trailing slash, so
 * callers can append a file name directly.
 */
package moons.android.nfc.tool;

import java.io.File;

import moons.android.nfc.tool.common.FileUtils;

public class AppConst
{
    public static String SDCardBasePath()//获取根据目录
    {
        return FileUtils.getSDRoot();
    }

    public static String NFCBasePath()//获取Moons根目录
    {
        // The folder is made only when it is missing, and the path is returned even if mkdirs
        // fails, so callers must not assume the folder exists.
        String tempPathString = SDCardBasePath() + "/MoonsNFC/";
        File f=new File(tempPathString );
        if(f.exists() == false){
            try
            {
                f.mkdirs();
            }
            catch(Exception e)
            {
                System.out.println(e.getMessage());
            }
        }
        return tempPathString;
    }

    public static String NFCConfigPath()//获取Moons配置文件路径
    {
        // Each call goes through NFCBasePath, so it also checks and creates the base folder;
        // AppContext.init keeps its MMKV store files under this path.
        String tempPathString = NFCBasePath()+ "/NFCConfig/";
        File f=new File(tempPathString );
        if(f.exists() == false)
        {
            try{
                f.mkdirs();
            }
            catch(Exception e){}
        }
        return tempPathString;
    }

    public static String ModelPath()//获取Moons模型文件存放根目录
    {
        // AppContext.loadAllModel scans only this folder and reads only the .txt and .json files
        // in it.
        String tempPathString = NFCBasePath()+ "/NFCModel/";
        File f=new File(tempPathString );
        if(f.exists() == false) {
            try {
                f.mkdirs();
            }
            catch (Exception e) {}
        }
        return tempPathString;
    }

    public static String ZipPath()//获取Moons压缩文件临时文件夹
    {
        String tempPathString = NFCBasePath()+ "/ZIP/";
        File f=new File(tempPathString );
        if(f.exists() == false) {
            try {
                f.mkdirs();
            }
            catch (Exception e) {}
        }
        return tempPathString;
    }

    public static String TempPath()//获取应用程序运用过程中的临时文件夹
    {
        String tempPathString = NFCBasePath()+ "/Temp/";
        File f=new File(tempPathString );
        if(f.exists() == false)
        {
            try {
                f.mkdirs();
            }
            catch (Exception e)
            {
            }
        }
        return tempPathString;
    }

    public static String DataFilePath()//获取应用程序运用过程中的生成文件存放路径
    {
        String tempPathString = NFCBasePath()+ "/DataFile/";
        File f=new File(tempPathString );
        if(f.exists() == false)
        {
            try {
                f.mkdirs();
            }
            catch (Exception e)
            {
            }
        }
        return tempPathString;
    }

    /**
     * 日志输出路径
     */
    public static String LogPath()
    {
        // Crash logs written by AppContext.captureLog land here, in one file per hour.
        String tempPathString = NFCBasePath()+ "/Log/";
        File f=new File(tempPathString );
        if(f.exists() == false)
        {
            try {
                f.mkdirs();
            }
            catch (Exception e)
            {
            }
        }
        return tempPathString;
    }


}
