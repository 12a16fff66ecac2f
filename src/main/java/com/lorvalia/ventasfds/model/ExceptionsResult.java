/*
 * Holds the outcome of an operation: Ok with a JSON payload, or Error with a message and the
 * exception. The no-argument constructor gives Ok with an empty message and a null exception and
 * payload.
 */
package com.lorvalia.ventasfds.model;

import org.json.JSONObject;

public class ExceptionsResult {
    public enum Result {
        Ok, Error
    };

    public Result result = Result.Ok;
    public String errorMessage = "";
    public Exception exception = null;
    public JSONObject jsonObject = null;

    public ExceptionsResult(){}

    public ExceptionsResult(String message, Exception ex){
        result = Result.Error;
        errorMessage = message;
        exception = ex;
        jsonObject = null;
    }

    public ExceptionsResult(JSONObject _jsonObject){
        result = Result.Ok;
        errorMessage = "";
        exception = null;
        jsonObject = _jsonObject;
    }
}
