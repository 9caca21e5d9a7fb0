package com.cyvizo.pet.check;

import android.view.ViewGroup;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.DownloadListener;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.DialogHelper;
import com.cyvizo.pet.util.ZipUtil;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * 모델 다운로드 콜백 클래스
 * 서버에서 AI 모델 파일(.zip)을 다운로드할 때의 진행률과 결과를 처리합니다.
 * - 진행률 실시간 업데이트 및 UI 표시
 * - 다운로드 완료 후 ZIP 파일 자동 압축 해제
 * - 다음 모델 다운로드 자동 진행
 * - 에러 발생 시 사용자 알림
 */
public final class ToothModelDownloadCallback implements DownloadListener {
    public final ToothCameraActivity activity;
    // 콜백 생성자 - Activity 참조를 저장
    public ToothModelDownloadCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * 다운로드 완료 처리
     * @param success 다운로드 성공 여부
     * @param filePath 다운로드된 파일의 로컬 경로
     */
    @Override
    public void onFinished(boolean success, String filePath) {
        // On failure the queue is not advanced. processNext runs only after a successful download,
        // and after the unzip on a worker thread. The zip path is resolved relative to the model
        // directory.
        if (success) {
            // 백그라운드 스레드에서 파일 압축 해제 작업 수행
            new Thread(() -> {
                // ZIP 파일인 경우 압축 해제 수행
                if (filePath.endsWith(".zip")) {
                    // AI 모델 파일용 디렉토리
                    File modelDir = new File(activity.getFilesDir(), "acmeModel");
                    // ZIP 파일을 모델 디렉토리에 압축 해제
                    ZipUtil.unzip(
                            new File(modelDir, filePath).getAbsolutePath(),
                            modelDir.getAbsolutePath()
                    );
                }
                // 메인 스레드에서 다음 다운로드 작업 진행
                activity.runOnUiThread(()-> 
                 processNext());
            }).start();
        } else {
            // 다운로드 실패 시 에러 다이얼로그 표시
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt),
                    activity.networkError));
        }
    }

    /**
     * 다운로드 진행률 업데이트
     * @param progress 현재 다운로드 진행률 (0.0 ~ 100.0)
     */
    @Override
    public void onProgress(float progress) {
        // Guards the division below, since retryCount is the divisor.
        if (activity.retryCount == 0)  return;
        activity.runOnUiThread(() -> {
                // The model phase fills 0 to 80%: finished items (errorCount) plus the current
                // item's progress, over retryCount. Example: retryCount 4, errorCount 1, progress
                // 50 gives (100 + 50) / 4 * 0.8 = 30.
                int percent = (int)((activity.errorCount*100.0f+progress)/activity.retryCount * 0.8f);
                // Shows at least 1% once anything has started, because integer truncation can
                // yield 0.
                if (percent == 0 && (activity.errorCount > 0 || progress > 0.0f)) percent = 1;
                if (activity.parentCard != null && activity.loadingGage != null) {
                    // 진행률에 따른 게이지 너비 계산
                    int width = (int)((percent/100.0f) * activity.parentCard.getWidth());
                    ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
                    // 새로운 진행률이 현재보다 크면 업데이트 (역행 방지)
                    boolean unitComplete = (activity.errorCount == 0 && progress == 0.0f);
                    if (width > params.width || unitComplete ) {
                        params.width = width;
                        activity.loadingGage.setLayoutParams(params);
                        // 퍼센트 텍스트 업데이트
                        if (activity.percentValue != null)
                            activity.percentValue.setText(percent + "%");
                    }
                }
        });
    }
    
    /**
     * 다음 모델 다운로드 작업 진행
     * 큐에서 다음 다운로드 작업을 가져와 실행하거나 완료 처리
     */
    public void processNext() {
        // Must only be called after an item finishes, because remove(0) on an empty list throws.
        // pendingItems and completedItems are parallel lists and drop their heads together, so
        // index 0 stays the next pair.
        activity.pendingItems.remove(0);
        activity.resultItems.remove(0);
        // Incremented once per finished item. onProgress reads it as the finished count.
        activity.errorCount++;
        
        if (!activity.pendingItems.isEmpty()) {
            // 다음 모델 다운로드 작업 설정
            if (activity.uploadTask != null) {
                // The previous downloader is flagged as cancelled before it is replaced.
                activity.uploadTask.cancelled.set(true);
                activity.uploadTask = null;
            }
            activity.uploadTask = new ModelDownloader(
                activity.getApplicationContext(),
                activity.pendingItems.get(0),
                activity.resultItems.get(0),
                this
            );
            
            // 백그라운드 스레드에서 다운로드 작업 실행
            String cached_name = activity.resultItems.get(0);
            String dwnload_url = activity.pendingItems.get(0);
            int remaining = activity.pendingItems.size();

            
            try {
                // On rejection, the executor is shut down and the field cleared under the activity
                // lock. The submit is then retried once through getExecutor(), and a second
                // rejection propagates.
                activity.getExecutor().submit(activity.uploadTask);
            } catch (RejectedExecutionException e) {
                synchronized (activity) {
                    if (activity.backgroundExecutor != null) {
                        activity.backgroundExecutor.shutdownNow();
                        activity.backgroundExecutor = null;
                    }
                }
                activity.getExecutor().submit(activity.uploadTask);
            }
        } else {
            // 모든 다운로드 완료 - 모델 초기화 단계로 진행
            long currentTime = System.currentTimeMillis();
            
            // 모든 모델 준비 완료 - 초기화 진행
            activity.initModelsAndCamera();
        }
    }
}
