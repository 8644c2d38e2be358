/*
 * Saves a response body to a file at a fixed directory and name and hands back the File, with all
 * conversion going through the one FileConvert built in the constructor.
 */
package netcallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

import com.lzy.okgo.convert.FileConvert;

public abstract class FileCallback extends AbstractCallback<File> {

    public FileConvert fileConverter;

    public FileCallback(String destFileDir, String destFileName) {
        fileConverter = new FileConvert(destFileDir, destFileName);
        fileConverter.setCallback(this);
    }

    @Override
    public File convertResponse(Response response) throws IOException {
        File file=fileConverter.convertResponse(response);
        response.close();
        return file;
    }
}
