package netcallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public abstract class FileCallback extends AbstractCallback<File> {

    public pa.b_2 fileConverter;

    public FileCallback(String destFileDir, String destFileName) {
        fileConverter = new pa.b_2(destFileDir, destFileName);
        // The converter is given this callback right after it is created.
        fileConverter.l(this);
    }

    @Override
    public File f(Response response) throws IOException {
        File file=fileConverter.f(response);
        // Closed only after the converter has produced the file.
        response.close();
        return file;
    }
}
