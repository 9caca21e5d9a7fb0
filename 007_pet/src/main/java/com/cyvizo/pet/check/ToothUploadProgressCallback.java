package com.cyvizo.pet.check;

import android.view.View;
import android.view.ViewGroup;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.DownloadListener;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.DialogHelper;
import com.cyvizo.pet.util.ZipUtil;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * 컨텐츠 다운로드 콜백 클래스
 * 추가 리소스 다운로드 진행 상황을 처리
 * - 모델 다운로드와 분리된 별도 다운로드 큐 관리
 * - 다운로드 완료 시 압축 해제 및 리소스 준비
 * - 모든 다운로드 완료 시 결과 화면으로 이동
 */
public final class ToothUploadProgressCallback implements DownloadListener {
    public final ToothCameraActivity activity;
    // 콜백 생성자 - Activity 참조를 저장
    public ToothUploadProgressCallback(ToothCameraActivity activity) {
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
     * 컨텐츠 다운로드 진행률 업데이트
     * 누적 진행률 계산하여 UI 업데이트
     * @param progress 현재 다운로드 진행률 (0.0 ~ 100.0)
     */
    @Override
    public void onProgress(float progress) {
        activity.runOnUiThread(() -> {
        // 컨텐츠 다운로드 팝업이 표시된 상태에서만 진행률 업데이트 실행
        // 결과 인텐트가 준비되어 있어야 컨텐츠 다운로드 단계임을 확인
        if (activity.downloadPopup != null 
         && activity.downloadPopup.getVisibility() == View.VISIBLE 
         && activity.resultIntent != null) {
            
                // 전체 다운로드 작업 수 계산 (현재 + 남은 작업)
                int totalTasks = activity.downloadIndex + activity.contentTexts.size();
                // totalTasks includes the item in progress, because contentTexts still holds it
                // until processNext. Example: downloadIndex 1 and three entries left give 4 tasks.
                // Progress 50 then gives 80 + (int)(150 / 4 * 0.2) = 87.
                if (totalTasks != 0) {
                    // 전체 진행률 계산 (80% + 누적 진행률 * 20%)
                    // 모델 다운로드가 80% 완료되었으므로 컨텐츠 다운로드는 나머지 20%
                    int percent = 80 + (int)(((activity.downloadIndex*100.0f+progress)/ (float)totalTasks) *0.2f);
                    if (activity.parentCard != null && activity.loadingGage != null) {
                        // 진행률에 따른 게이지 너비 계산
                        int width = (int)((percent/100.0f) * activity.parentCard.getWidth());
                        ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
                        // 게이지 너비 업데이트
                        params.width = width;
                        // Unlike the model phase, the width is set on every update, not only when
                        // it grows.
                        activity.loadingGage.setLayoutParams(params);
                        // 퍼센트 텍스트 업데이트
                        if (activity.percentText != null)
                            activity.percentText.setText(percent + "%");
                    }
                }
        }
        });
    }
    
    /**
     * 다음 컨텐츠 다운로드 작업 진행
     * 큐에서 다음 다운로드 작업을 가져와 실행하거나 모든 작업 완료 처리
     */
    public void processNext() {
        // 완료된 다운로드 작업을 큐에서 제거
         activity.contentTexts.remove(0);
        // Must follow a finished item, because remove(0) on an empty list throws. contentTexts and
        // contentFileNames are parallel and drop their heads together. downloadIndex +
        // contentTexts.size() is unchanged by this step, so the total in onProgress stays fixed.
        activity.contentFileNames.remove(0);
        activity.downloadIndex++;
        
        // 모든 컨텐츠 다운로드 완료 여부 확인
        if (activity.contentTexts.isEmpty()) {
            // Set even when the result screen is not opened here. Launching needs the popup
            // visible and a stored intent. The intent is cleared after launch, so it is used at
            // most once.
            activity.allDownloadsDone = true;
            // 메모리 상황에 따른 모델 사전 로딩 실행
            activity.preloadModelsIfLowMemory();
            
            // 다운로드 팝업이 표시 중인 상태에서만 결과 화면으로 이동
            if (activity.downloadPopup != null 
             && activity.downloadPopup.getVisibility() == View.VISIBLE 
             && activity.resultIntent != null) {
                // 다운로드 팝업 숨김
                activity.downloadPopup.setVisibility(View.GONE);
                // 저장된 결과 인텐트로 결과 화면 실행
                activity.resultLauncher.launch(activity.resultIntent);
                // 인텐트 정리
                activity.resultIntent = null;
            }
        } else {
            // 다음 컨텐츠 다운로드 작업 설정
            if (activity.downloadTask != null) {
                // The previous downloader is flagged as cancelled before it is replaced.
                activity.downloadTask.cancelled.set(true);
                activity.downloadTask = null;
            }
            activity.downloadTask = new ModelDownloader(
                activity.getApplicationContext(),
                activity.contentTexts.get(0),
                activity.contentFileNames.get(0),
                activity.downloadCallback
            );
            
            // 백그라운드 스레드에서 다운로드 작업 실행
            String cached_name = activity.contentFileNames.get(0);
            String dwnload_url = activity.contentTexts.get(0);
            int remainingCount = activity.contentTexts.size();
            
            try {
                // On rejection, the executor is shut down and the field cleared under the activity
                // lock. The submit is then retried once through getExecutor(), and a second
                // rejection propagates.
                activity.getExecutor().submit(activity.downloadTask);
            } catch (RejectedExecutionException e) {
                synchronized (activity) {
                    if (activity.executor != null) {
                        activity.executor.shutdownNow();
                        activity.executor = null;
                    }
                }
                activity.getExecutor().submit(activity.downloadTask);
            }
        }
    }
}
