/*
 * Builds a new Retrofit client with the Mtop data adapter and returns a CommentService proxy; each
 * call creates a separate client.
 */
package com.youku.pad.planet.list.data;

import com.youku.pad.framework.adapter.MtopRequestAdapter;
import com.youku.retrofit.Retrofit;

/**
 * CommentService工厂类
 */
public class CommentServiceFactory {
    public static CommentService createCommentService() {
        Retrofit.Builder b = new Retrofit.Builder();
        b.dataAapter(new MtopRequestAdapter());
        return b.build().create(CommentService.class);
    }

}
