package binding;

import app.service.ServiceLink;

/** A bound platform service; its link's listener is a Callback that knows the bound object. */
public class ServiceBinding {
    public static class Callback implements ServiceLink.Listener {
        /**
         * The object this listener reports for; null until someone assigns it.
         */
        public Object outer;
    }
}
