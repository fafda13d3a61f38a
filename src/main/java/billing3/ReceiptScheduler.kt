package billing3

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/** Single-threaded scheduler for evaluating subscription purchases. */
val receiptScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
