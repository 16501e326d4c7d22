/*
 * A mutable holder for one paginated list: URL prefix, adapter, extra data string and display
 * flags. It is set up either through the full constructor or through chained with-methods that
 * each return the same instance.
 */
package calnonex.android.recyclerViewComponents;

public class BaseParameters {
    private String URL="";
    private BaseRecyclerAdapter adapter=null;
    private String data="";
    /**
     * Defaults to true. The fragment passes it to setLoaded, where true means the first page gets
     * no trailing footer entry.
     */
    private boolean singlePageData=true;
    private boolean showReversed=false;
    /**
     * Can only be switched on, through withIWillHandleMySelf; nothing here resets it.
     */
    private boolean isIWIllHandleMySelf=false;

    public BaseParameters(){  }

    /**
     * Leaves isIWIllHandleMySelf false; only withIWillHandleMySelf can set it.
     */
    public BaseParameters(String URL, BaseRecyclerAdapter adapter, String data, boolean singlePageData, boolean showReversed) {
        this.URL = URL;
        this.adapter = adapter;
        this.data = data;
        this.singlePageData = singlePageData;
        this.showReversed = showReversed;
    }

    /**
     * Returns this, so calls can be chained, for example new
     * BaseParameters().withURL(u).withBaseRecyclerAdapter(a).
     */
    public BaseParameters withURL(String URL){
        this.URL=URL;
        return this;
    }

    public BaseParameters withBaseRecyclerAdapter(BaseRecyclerAdapter adapter){
        this.adapter=adapter;
        return this;
    }

    public BaseParameters withData(String data){
        this.data=data;
        return this;
    }

    public BaseParameters withSinglePageData(boolean singlePageData){
        this.singlePageData=singlePageData;
        return this;
    }

    public BaseParameters withShowReversed(boolean showReversed){
        this.showReversed=showReversed;
        return this;
    }

    public BaseParameters withIWillHandleMySelf(){
        this.isIWIllHandleMySelf=true;
        return this;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getURL() {
        return URL;
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public String getData() {
        return data;
    }

    public boolean isSinglePageData() {
        return singlePageData;
    }

    public boolean isShowReversed() {
        return showReversed;
    }

    public boolean isIWillHandleMySelf() {
        return isIWIllHandleMySelf;
    }
}
