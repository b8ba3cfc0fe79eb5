/*
 * Runs QuartzManager against a real scheduler from SchedulerFactoryBean inside a short-lived
 * Spring context, covering create, pause, resume and remove in one sequence. Quartz creates the
 * job instance from its class, so the job reports through the static RUNS queue, the one place the
 * test can read it.
 */
package com.jalnodor.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger.TriggerState;
import org.quartz.TriggerKey;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

public class QuartzManagerTest {

	static final BlockingQueue<Object> RUNS = new LinkedBlockingQueue<>();

	public static class GreetingJob implements Job {
		@Override
		public void execute(JobExecutionContext context) {
			RUNS.add(context.getMergedJobDataMap().get("greeting"));
		}
	}

	@Test
	public void jobRunsThenPausesResumesAndIsRemoved() throws Exception {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SchedulerFactoryBean.class,
				QuartzManager.class)) {
			QuartzManager manager = context.getBean(QuartzManager.class);
			Scheduler scheduler = context.getBean(Scheduler.class);
			JobDataMap data = new JobDataMap();
			data.put("greeting", "hello");
			// The cron expression * * * * * ? fires every second, so the five-second poll waits
			// for the first run.
			manager.create(GreetingJob.class, "* * * * * ?", data, "job", "jobs", "trigger", "triggers");
			assertEquals("hello", RUNS.poll(5, TimeUnit.SECONDS));

			TriggerKey trigger = TriggerKey.triggerKey("trigger", "triggers");
			manager.pause("trigger", "triggers");
			assertEquals(TriggerState.PAUSED, scheduler.getTriggerState(trigger));
			// Resume is keyed by the job's name and group while pause took the trigger's, yet both
			// change the state of the same trigger.
			manager.resume("job", "jobs");
			assertEquals(TriggerState.NORMAL, scheduler.getTriggerState(trigger));
			manager.remove("job", "jobs", "trigger", "triggers");
			assertFalse(scheduler.checkExists(JobKey.jobKey("job", "jobs")));
		}
	}
}
