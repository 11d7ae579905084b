/*
 * Paging counters plus the top StarBannerResult entries, a star list and a note list.
 */
package com.cylator.android.bean;

import java.util.List;

public class FashionListIndexResult {
    public int totalPage;
    public int currentPage;
    public int totalItem;
    public List<StarBannerResult> top;//'轮播':[],'发型':[..type:1],'妆容':[..type:2],'穿搭':[.... type:3]}
    public List<StarBean> starList;
    public List<NoteBean> noteList;
}
