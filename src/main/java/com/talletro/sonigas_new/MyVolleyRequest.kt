package com.talletro.sonigas_new

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

/**
 * Holds one Volley queue for the process. The constructor is private, so instances come only from
 * getInstance.
 */
class MyVolleyRequest private constructor(context: Context) {

    // Inicializa la cola de solicitud de forma perezosa
    private val requestQueue: RequestQueue by lazy {
        // Usa el contexto de aplicación para evitar fugas de memoria
        Volley.newRequestQueue(context.applicationContext)
    }

    // Companion object para el singleton
    companion object {
        @Volatile
        private var INSTANCE: MyVolleyRequest? = null

        fun getInstance(context: Context): MyVolleyRequest {
            return INSTANCE ?: synchronized(this) {
                // Only the first caller's context is used. Later contexts are ignored once
                // INSTANCE is set.
                val instance = MyVolleyRequest(context)
                INSTANCE = instance
                instance
            }
        }
    }

    // Método para añadir una solicitud a la cola
    fun <T> addToRequestQueue(request: Request<T>) {
        // The first add creates the queue from the application context.
        requestQueue.add(request)
    }

    // Crea una solicitud de texto con el método y la URL indicados
    fun createStringRequest(
        method: Int,
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ): StringRequest {
        return object : StringRequest(method, url, listener, errorListener) {
            // Read when the request is sent, so params set after creating it still go out.
            override fun getParams(): MutableMap<String, String> = this@MyVolleyRequest.params.toMutableMap()
        }
    }

    // Guarda los parámetros que envían las solicitudes POST creadas aquí
    private var params: Map<String, String> = emptyMap()

    fun setParams(params: Map<String, String>) {
        this.params = params
    }
}
