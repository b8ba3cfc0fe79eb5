/*
 * Wraps the Spring-managed Quartz scheduler to add, pause, resume and remove cron jobs. Each
 * create overload ends up building a JobDetail and a cron Trigger and scheduling them together.
 * The other methods address jobs and triggers by the name and group keys given at creation.
 * Scheduler errors are rethrown as Spring's unchecked SchedulingException.
 */
package com.jalnodor.common.task;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.SchedulingException;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.stereotype.Service;

/**
 * 
 * @Description: Quartz接口类
 * 
 *
 */
@Service
public class QuartzManager {

    @Autowired(required=false)
    private SchedulerFactoryBean schedulerFactoryBean;
    
    public void create(Class<? extends Job> jobClass,String cronExpression,JobDataMap dataMap,
    		String jobName,String jobGroupName,String triggerName,String triggerGroupName){
    	// Uses Quartz's default trigger priority.
    	this.create(jobClass, cronExpression, dataMap, jobName, jobGroupName, triggerName, triggerGroupName,Trigger.DEFAULT_PRIORITY);
    }
    
    public void create(Class<? extends Job> jobClass,String cronExpression,JobDataMap dataMap,
    		String jobName,String jobGroupName,String triggerName,String triggerGroupName,int priority){
    	
        // An empty map keeps the job builder from receiving null data.
        if(dataMap == null){
        	dataMap = new JobDataMap();
        }
        JobDetail jobDetail = JobBuilder.newJob(jobClass)
        		.withIdentity(jobName, jobGroupName) //job的名字和组
        		.setJobData(dataMap)
        		.build();

        // Priority only affects which trigger fires first when several are due at the same moment.
        Trigger trigger = TriggerBuilder.newTrigger()
        		.withPriority(priority)
        		.withIdentity(triggerName, triggerGroupName)
        		.startNow()//一旦加入scheduler，立即生效
        		.withSchedule(CronScheduleBuilder.cronSchedule(cronExpression)) //使用Cron表达式
        		.build();

        try {
            schedulerFactoryBean.getScheduler().scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
            // Converts the checked Quartz exception so callers need no throws clause.
            throw new SchedulingException(e.getMessage(), e);
        }
    }
    
    public void create(Class<? extends Job> jobClass,String cronExpression,JobDataMap dataMap){
    	this.create(jobClass, cronExpression, dataMap, Trigger.DEFAULT_PRIORITY);
    }
    
    public void create(Class<? extends Job> jobClass,String cronExpression,JobDataMap dataMap,int priority){
    	
        // An eight-character upper-case name such as "AB12CD34" serves as job name, job group,
        // trigger name and trigger group alike. To pause or remove the job later, a caller must
        // pass this same value for each of those keys.
        String jobName = StringUtils.upperCase(RandomStringUtils.randomAlphanumeric(8));
        
        String jobGroupName = jobName;
        String triggerName = jobName;
        String triggerGroupName = jobName;
        
    	this.create(jobClass, cronExpression, dataMap, jobName, jobGroupName, triggerName, triggerGroupName,priority);
    }

    /**
     * 停止作业，这里停止的是触发器 
     */
    public void pause(String triggerName,String triggerGroupName){
        
        // Only this trigger stops firing; the job and any other triggers it has stay scheduled.
        TriggerKey k = TriggerKey.triggerKey(triggerName, triggerGroupName);
        Scheduler sched = schedulerFactoryBean.getScheduler();
        try {
        	sched.pauseTrigger(k);
        } catch (SchedulerException e) {
            throw new SchedulingException(e.getMessage(), e);
        }
    }
    
    /**
     * 重新开始job
     * 
     * @param jobName
     * @param jobGroupName
     */
    public void resume(String jobName, String jobGroupName) {

        // resumeJob resumes every trigger of the job, so it also undoes a pause made by trigger
        // key.
        JobKey j = JobKey.jobKey(jobName, jobGroupName);
        Scheduler sched = schedulerFactoryBean.getScheduler();
        try {
        		sched.resumeJob(j);
        } catch (SchedulerException e) {
            throw new SchedulingException(e.getMessage(), e);
        }
    }
    
    public void remove(String jobName, String jobGroupName, String triggerName, String triggerGroupName) {
        TriggerKey k = TriggerKey.triggerKey(triggerName, triggerGroupName);
        JobKey j = JobKey.jobKey(jobName, jobGroupName);
        Scheduler sched = schedulerFactoryBean.getScheduler();
        try {
        	// The trigger is paused and unscheduled before the job is deleted, so the trigger
        	// cannot fire while the job is being removed.
        	sched.pauseTrigger(k);//停止触发器    
        	sched.unscheduleJob(k);//移除触发器  
        	sched.deleteJob(j);//删除任务  
        } catch (SchedulerException e) {
            throw new SchedulingException(e.getMessage(), e);
        }
    }
}
