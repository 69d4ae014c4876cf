// Stand-in for the repackaged httpmime (internal.org.apache.http.entity.mime, bundled in an unidentified vendor jar):
// the served org.apache.httpcomponents:httpmime class under this package name.
package internal.org.apache.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity() {
        super();
    }
}
