package com.talvelio.api.lling.utils;

/**
 * Has no members, and the private constructor blocks instances.
 */
public class ReflectUtils {

    private ReflectUtils(){
        //cannot be instantialed
    }



}
