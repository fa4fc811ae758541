/*
 * One Retrofit endpoint: a POST to relative path cgi, with a string body in and the reply text out
 * as an Observable.
 */
package com.alroza.jmall.fred.client.service;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import syringe.DefaultPost;
import syringe.Service;

@Service
public interface CgiService {

    @POST("cgi")
    @DefaultPost

    Observable<String> call(@Body String json);
}
