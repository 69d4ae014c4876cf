// Stand-in for the repackaged httpmime (internal.org.apache.http.entity.mime, bundled in an unidentified vendor jar):
// the served org.apache.httpcomponents:httpmime class under this package name.
package internal.org.apache.http.entity.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }

    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        super(text, charset);
    }
}
