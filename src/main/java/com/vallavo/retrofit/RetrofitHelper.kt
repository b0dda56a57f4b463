package com.vallavo.retrofit

import android.text.TextUtils
import app.network.ApiService
import app.preset.util.AppUtils
import j.h0
import j.j0.e_2
import j.v
import j.z
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit
import l.c_2
import l.o
import l.s
import l.w
import l.x
import org.json.JSONException
import org.json.JSONObject

/**
 * mode 1 gives 4000-second timeouts; any other value gives 20000 seconds.
 */
class RetrofitHelper @JvmOverloads constructor(mode: Int = 0) {
    lateinit var gsonAPI: ApiService
    external fun show(): String
    interface Callback {
        fun onResponse(response: l.v<h0>)
        fun onFailure(code: Int, message: String)
    }
    @JvmField
    var callback: Callback? = null
    @JvmField
    var token: String = ""
    /**
     * The token comes from show() only while the field is empty, then stays cached. "t" is the
     * current epoch millis, so each call returns a new map with different headers.
     */
    fun buildHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        if (TextUtils.isEmpty(token)) {
            token = show()
        }
        headers["token"] = token
        headers["t"] = System.currentTimeMillis().toString()
        return headers
    }

    init {
        val platform = s.a
        val converterFactories = ArrayList<Any>()
        val callAdapterFactories = ArrayList<l.e_2.a>()
        val urlBuilder = v.a()
        urlBuilder.c(null, "https://service.example/api/applications/")
        val baseUrl = urlBuilder.a()
        val pathSegments = baseUrl.g
        // The last path segment is empty only when the URL ends in "/"; any other base URL is
        // rejected here.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
        }
        // All three builder timeouts get the same value: 4000 s is about 67 minutes, and 20000 s
        // about 5.6 hours.
        val client: z = if (mode == 1) {
            val builder = z.b_2(z())
            builder.x = e_2.c("timeout", 4000L, TimeUnit.SECONDS)
            builder.y = e_2.c("timeout", 4000L, TimeUnit.SECONDS)
            builder.z_2 = e_2.c("timeout", 4000L, TimeUnit.SECONDS)
            z(builder)
        } else {
            val builder = z.b_2(z())
            builder.x = e_2.c("timeout", 20000L, TimeUnit.SECONDS)
            builder.y = e_2.c("timeout", 20000L, TimeUnit.SECONDS)
            builder.z_2 = e_2.c("timeout", 20000L, TimeUnit.SECONDS)
            z(builder)
        }
        val gson = AppUtils.getGson()
        converterFactories.add(l.c0.a.a(gson))
        val executor = platform.a()
        // Added factories come first, then the defaults. When platform.b holds, l.g_2.a goes ahead
        // of the executor-based one.
        val allCallAdapterFactories = ArrayList<l.e_2.a>(callAdapterFactories)
        val defaultCallAdapterFactory = l.i_2(executor)
        allCallAdapterFactories.addAll(
            if (platform.b) Arrays.asList<l.e_2.a>(l.g_2.a, defaultCallAdapterFactory)
            else Collections.singletonList<l.e_2.a>(defaultCallAdapterFactory)
        )
        // built-in converters first, then the added ones, then the optional one
        val allConverterFactories = ArrayList<Any>(converterFactories.size + 1 + (if (platform.b) 1 else 0))
        allConverterFactories.add(c_2())
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(
            if (platform.b) Collections.singletonList<Any>(o.a) else Collections.emptyList<Any>()
        )
        @Suppress("UNCHECKED_CAST")
        val retrofit = x(
            client,
            baseUrl,
            Collections.unmodifiableList(allConverterFactories) as List<Nothing>,
            Collections.unmodifiableList(allCallAdapterFactories),
            executor,
            false
        )
        val service = ApiService::class.java
        // Proxy.newProxyInstance accepts only interfaces, so a class is rejected here before any
        // setup.
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Walks ApiService and all its super-interfaces breadth-first. A generic type anywhere in
        // that chain fails construction.
        val pending = ArrayDeque<Class<*>>(1)
        pending.add(service)
        while (!pending.isEmpty()) {
            val candidate = pending.removeFirst()
            if (candidate.typeParameters.size != 0) {
                val message = StringBuilder("Type parameters are unsupported on ")
                message.append(candidate.name)
                if (candidate != service) {
                    message.append(" which is an interface of ")
                    message.append(service.name)
                }
                throw IllegalArgumentException(message.toString())
            }
            Collections.addAll(pending, *candidate.interfaces)
        }
        // Static methods are always skipped. Default methods are skipped only when
        // methodPlatform.b holds.
        if (retrofit.g) {
            val methodPlatform = s.a
            for (method in service.declaredMethods) {
                if (!(methodPlatform.b && method.isDefault) && !Modifier.isStatic(method.modifiers)) {
                    retrofit.b(method)
                }
            }
        }
        val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service), w(retrofit, service))
        gsonAPI = proxy as ApiService

    }

    /**
     * Example: createFilter("type", "=", "1") gives {"key":"type","condition":"=","value":"1"}.
     */
    @Throws(JSONException::class)
    fun createFilter(key: String, condition: String, value: String): JSONObject {
        val `object` = JSONObject()
        `object`.put("key", key)
        `object`.put("condition", condition)
        `object`.put("value", value)
        return `object`
    }

}
