/*
 * Defines a WorkManager job that logs one debug line when run and then reports success, so
 * WorkManager marks the work as done.
 */
package com.renvemex.service

import android.content.Context
import android.util.Log

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {

    companion object {

        private const val TAG = "MyWorker"

    }

    override fun doWork(): Result {
        // TODO: add long running task here.
        Log.d(TAG, "Performing long running task in scheduled job")
        return Result.success()
    }

}
